package com.sylerex.livewallpaper.dragon;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sylerex.livewallpaper.util.AbLiveObject;

/** A cloud drifting to the right at its own speed; once off the screen it comes back from the left. */
public class LiveObjectCloud extends AbLiveObject {

	protected float mX;
	protected float mY;
	private float mSpeed;

	public LiveObjectCloud(int width, int height, Bitmap bitmap, int x, int y) {
		super(width, height, bitmap);
		mX = x;
		mY = y;
		mSpeed = 0.5f + (float) Math.random() * 1.5f;
	}

	@Override
	public void updataParameters() {
		mX += mSpeed;
		if (mX >= mWidth)
			mX = -mBitmap.getWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mX, mY, null);
	}
}
