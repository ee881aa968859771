package com.sylerex.livewallpaper.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** One object of a theme, moved once a frame by updataParameters() and then drawn. */
public abstract class AbLiveObject {

	protected int mWidth;
	protected int mHeight;
	protected Bitmap mBitmap;

	public AbLiveObject(int width, int height, Bitmap bitmap) {
		mWidth = width;
		mHeight = height;
		mBitmap = bitmap;
	}

	public abstract void updataParameters();

	public abstract void draw(Canvas canvas);

	/** Lets go of the bitmap without recycling it, as other objects may share it. */
	public void destory() {
		mBitmap = null;
	}
}
