package com.sylerex.livewallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Base of a wallpaper theme: the screen size and a background that is wider than the screen, so
 * that the home-screen page offset can scroll it.
 */
public abstract class AbLiveTheme {

	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	protected Bitmap mBackground;
	/** How much wider than the screen the background is. */
	protected float mDiffx;

	public AbLiveTheme(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the background with the resource scaled to the screen height, keeping its aspect
	 * ratio, or stretched to the whole screen when fitScreen is set.
	 */
	protected void initBG(int resId, int width, int height, boolean fitScreen) {
		freeBackground();
		Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), resId);
		int scaledWidth = fitScreen ? width
				: Math.round((float) original.getWidth() * height / original.getHeight());
		mBackground = Bitmap.createScaledBitmap(original, scaledWidth, height, true);
		if (mBackground != original)
			original.recycle();
		mDiffx = scaledWidth - width;
	}

	/** Draws the bitmap with its top left corner at x, y, scaled and turned by degrees. */
	protected void drawCanvas(Canvas canvas, Bitmap bitmap, float x, float y, float scale, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(degrees);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/** Draws one frame; m is the page offset, from 0 (left edge) to 1 (right edge). */
	public abstract void draw(Canvas canvas, float m);

	/** Called when the surface changes size; the theme reads the new screen size itself. */
	public abstract void onConfigurationChanged(boolean isLandscape);

	public void onTouchEvent(MotionEvent e) {
	}

	public void destory() {
		freeBackground();
	}

	// Not destory(): the themes override it to free their objects too.
	private void freeBackground() {
		if (mBackground != null) {
			mBackground.recycle();
			mBackground = null;
		}
	}
}
