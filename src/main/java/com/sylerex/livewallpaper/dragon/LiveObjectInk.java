package com.sylerex.livewallpaper.dragon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sylerex.livewallpaper.util.AbLiveObject;

/** An ink blot that a touch wakes at its point; it spreads and fades over FRAMES frames, then rests. */
public class LiveObjectInk extends AbLiveObject {

	private static final int FRAMES = 25;

	/** While resting the ink draws nothing and can be woken. */
	public boolean mIsRest = true;

	private float mX;
	private float mY;
	private int mFrame;
	private Paint mPaint = new Paint();

	public LiveObjectInk(int width, int height, Bitmap bitmap) {
		super(width, height, bitmap);
	}

	public void onTouchEvent(MotionEvent event) {
		mX = event.getX();
		mY = event.getY();
		mFrame = 0;
		mIsRest = false;
	}

	@Override
	public void updataParameters() {
		if (!mIsRest && ++mFrame >= FRAMES)
			mIsRest = true;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mIsRest)
			return;
		float scale = 1.0f + (float) mFrame / FRAMES;
		canvas.scale(scale, scale, mX, mY);
		mPaint.setAlpha(255 * (FRAMES - mFrame) / FRAMES);
		canvas.drawBitmap(mBitmap, mX - mBitmap.getWidth() / 2f, mY - mBitmap.getHeight() / 2f, mPaint);
	}
}
