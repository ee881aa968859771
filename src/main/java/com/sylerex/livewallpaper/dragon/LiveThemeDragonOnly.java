/*
 * Builds and animates a clouds-only wallpaper scene sized to the default display. The constructor
 * and onConfigurationChanged read the screen size, pick a landscape background when width exceeds
 * height (portrait otherwise), and rebuild the object list through initBitmap. That list holds
 * eight clouds: four in a top row and four near the bottom. Each draw fills black, draws the
 * background shifted sideways by the offset, then updates and draws each cloud in list order.
 * There is no touch handling here.
 */
package com.sylerex.livewallpaper.dragon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sylerex.livewallpaper.util.AbLiveObject;
import com.sylerex.livewallpaper.util.AbLiveTheme;
import com.sylerex.livewallpaper.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveThemeDragonOnly extends AbLiveTheme {

	private static final String TAG = "LiveThemeDefault";
		
	/**
	 * Clouds per row; with two rows the list holds eight.
	 */
	private static final int CLOUD_AMOUNT = 4;

	private List<AbLiveObject> mLiveObjectList;


	public LiveThemeDragonOnly(Context context) {
		super(context);
		
		mLiveObjectList = new ArrayList<AbLiveObject>();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		
		// Equal width and height selects the portrait background.
		if (mWidth > mHeight)
			initBG( R.drawable.wallpaper_l, mWidth, mHeight, false );
		else
			initBG( R.drawable.wallpaper, mWidth, mHeight, false );
		
									

		// Runs after the size is known, because scaling and positions use mWidth and mHeight.
		initBitmap();
	}
	
	public void destory()
	{
		// Each object is released before the list is dropped; the null check makes a second call
		// harmless.
		if (mLiveObjectList != null)
		{
			for (AbLiveObject liveobj : mLiveObjectList)
				liveobj.destory();
			mLiveObjectList.clear();
			mLiveObjectList = null;
		}

		super.destory();
	}

	private void initBitmap() {
		Log.i(TAG, "initBitmap");
		
		// Clears objects from any earlier build so rebuilding on a configuration change does not
		// stack clouds.
		if (mLiveObjectList != null)
		{
			for (AbLiveObject liveobj : mLiveObjectList)
				liveobj.destory();
			mLiveObjectList.clear();
		}
		
		// initBitmap builds only the clouds.
		initCloudBitmap();

	}

	private void initCloudBitmap()
	{
		Bitmap original = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud);
		// Example: a 400x200 cloud on 720x1280 gives scaleWidth 1.8 and scaleHeight 6.4, so f =
		// 1.8 / 2 = 0.9 and the cloud becomes 360x180.
		float scaleWidth = (float) mWidth / (float) original.getWidth();
		float scaleHeight = (float) mHeight / (float) original.getHeight();
		// fit half of the screen, keeping the aspect ratio
		float f = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight) / 2;

		original.recycle();
		original = null;
		
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);

		// Decoded again with the scale applied; all eight clouds share this bitmap.
		Bitmap bitmap = Utils.scaleBitmap(
				mContext.getResources(), R.drawable.cloud, matrix);

		AbLiveObject liveobj;

			for (int i = 0; i < CLOUD_AMOUNT; i++)
			{
				int x = (int) (mWidth * Math.random());
				int y = 8;
				
				liveobj = new LiveObjectCloud(mWidth, mHeight, bitmap, x, y);
				mLiveObjectList.add(liveobj);
			}

			for (int i = 0; i < CLOUD_AMOUNT; i++)
			{
				int x = (int) (mWidth * Math.random());
				// Places the bottom row 200 px above the bottom edge, with x random across the
				// width.
				int y = mHeight - 200;
				
				liveobj = new LiveObjectCloud(mWidth, mHeight, bitmap, x, y);
				mLiveObjectList.add(liveobj);
			}
	}

	private void initInkBitmap()
	{
		Bitmap original = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ink000);
		float scaleWidth = (float) mWidth / (float) original.getWidth();
		float scaleHeight = (float) mHeight / (float) original.getHeight();
		// fit half of the screen, keeping the aspect ratio
		float f = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight) / 2;

		original.recycle();
		original = null;
		
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);

		Bitmap bitmap = Utils.scaleBitmap(
				mContext.getResources(), R.drawable.ink000, matrix);

		// Adds a single ink object using a bitmap scaled the same way as the clouds.
		AbLiveObject liveobj = new LiveObjectInk(mWidth, mHeight, bitmap);
		mLiveObjectList.add(liveobj);
	}


	@Override
	public void onConfigurationChanged(boolean isLandscape) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		
		if (mWidth > mHeight)
			initBG( R.drawable.wallpaper_l, mWidth, mHeight, false );
		else
			initBG( R.drawable.wallpaper, mWidth, mHeight, false );

		
		initBitmap();
	}

	@Override
	public void draw(Canvas canvas, float m) {
		
		// Loads the background on demand if it is not yet present.
		if (mBackground == null)
		{
			if (mWidth > mHeight)
				initBG( R.drawable.wallpaper_l, mWidth, mHeight, false );
			else
				initBG( R.drawable.wallpaper, mWidth, mHeight, false );
		}


		canvas.drawColor(Color.BLACK);
		
		try {
			// The background moves left by m times mDiffx; errors are logged so the clouds still
			// draw.
			drawCanvas(canvas, mBackground, -m * mDiffx, 0, 1.0f, 0.0f);
		} catch (Exception e) {
			Log.e(TAG, "Draw background error ");
			e.printStackTrace();
		}

		if (!mLiveObjectList.isEmpty()) {
			for (AbLiveObject liveobj : mLiveObjectList) {
				// Each cloud updates once per frame before drawing, inside its own save and
				// restore.
				liveobj.updataParameters();
				canvas.save();
				liveobj.draw(canvas);
				canvas.restore();
			}
		}
	}
}
