/*
 * Decodes a drawable resource and transforms it by a Matrix in one step.
 */
package com.sylerex.livewallpaper.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class Utils {

	/** Decodes the resource and transforms it by the matrix. */
	public static Bitmap scaleBitmap(Resources res, int resId, Matrix matrix) {
		Bitmap original = BitmapFactory.decodeResource(res, resId);
		Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
		// createBitmap can hand back the source itself, so it is recycled only when a new bitmap
		// was made.
		if (bitmap != original)
			original.recycle();
		return bitmap;
	}
}
