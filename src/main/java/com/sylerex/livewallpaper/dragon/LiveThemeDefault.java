/*
 * Builds and animates a wallpaper scene sized to the default display. The constructor and
 * onConfigurationChanged both read the screen size, load a landscape background if the screen is
 * wider than tall (portrait otherwise), and rebuild the shared object list. That list gets four
 * ink objects and then six clouds. Each draw fills black, draws the background shifted sideways,
 * then updates and draws every object in list order. Two touch downs or ups within 350 ms hand the
 * event to the first ink object whose mIsRest is set.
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
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sylerex.livewallpaper.util.AbLiveObject;
import com.sylerex.livewallpaper.util.AbLiveTheme;
import com.sylerex.livewallpaper.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveThemeDefault extends AbLiveTheme {

	private static final String TAG = "LiveThemeDefault";
		
	/**
	 * Clouds are laid out in two rows of this many, so six in all.
	 */
	private static final int CLOUD_AMOUNT = 3;
	private static final int INK_AMOUNT = 4;

	/**
	 * Insertion order is draw order: inks are added before clouds, so clouds paint over inks.
	 */
	private List<AbLiveObject> mLiveObjectList;


	public LiveThemeDefault(Context context) {
		super(context);
		
		mLiveObjectList = new ArrayList<AbLiveObject>();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		
		// A square screen counts as portrait because the test is strictly greater.
		if (mWidth > mHeight)
			initBG( R.drawable.wallpaper_l, mWidth, mHeight, false );
		else
			initBG( R.drawable.wallpaper, mWidth, mHeight, false );
		
									

		// Must run after mWidth and mHeight are set, since every scale factor and position below
		// is derived from them.
		initBitmap();
	}
	
	public void destory()
	{
		// The null check lets destory be called more than once without failing.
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
		
		// Releases any objects from an earlier build, so a configuration change replaces the scene
		// instead of adding a second copy.
		if (mLiveObjectList != null)
		{
			for (AbLiveObject liveobj : mLiveObjectList)
				liveobj.destory();
			mLiveObjectList.clear();
		}
		
		initInkBitmap();
		initCloudBitmap();

	}

	private void initCloudBitmap()
	{
		// The cloud is decoded here only to measure it and is recycled at once; Utils.scaleBitmap
		// decodes it again with the matrix.
		Bitmap original = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.cloud);
		// Example: a 540x270 cloud on a 1080x1920 screen gives scaleWidth 2.0 and scaleHeight
		// about 7.11, so f = 2.0 / 2 = 1.0.
		float scaleWidth = (float) mWidth / (float) original.getWidth();
		float scaleHeight = (float) mHeight / (float) original.getHeight();
		// fit half of the screen, keeping the aspect ratio
		float f = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight) / 2;

		original.recycle();
		original = null;
		
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);

		// One scaled bitmap is shared by all six clouds.
		Bitmap bitmap = Utils.scaleBitmap(
				mContext.getResources(), R.drawable.cloud, matrix);

		AbLiveObject liveobj;

			for (int i = 0; i < CLOUD_AMOUNT; i++)
			{
				// x is random in [0, mWidth), and the top row sits 8 px from the top edge.
				int x = (int) (mWidth * Math.random());
				int y = 8;
				
				liveobj = new LiveObjectCloud(mWidth, mHeight, bitmap, x, y);
				mLiveObjectList.add(liveobj);
			}

			for (int i = 0; i < CLOUD_AMOUNT; i++)
			{
				int x = (int) (mWidth * Math.random());
				// The bottom row sits 200 px above the bottom edge; a screen under 200 px tall
				// gives a negative y.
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

		// All four inks share one bitmap, and LiveObjectInk chooses their placement.
		for (int i = 0; i < INK_AMOUNT; i++)
		{
			AbLiveObject liveobj = new LiveObjectInk(mWidth, mHeight, bitmap);
			mLiveObjectList.add(liveobj);
		}
	}


	/**
	 * isLandscape is not read; orientation comes from the re-read display width and height.
	 */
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
		
		// Reloads the background on demand if it is missing.
		if (mBackground == null)
		{
			if (mWidth > mHeight)
				initBG( R.drawable.wallpaper_l, mWidth, mHeight, false );
			else
				initBG( R.drawable.wallpaper, mWidth, mHeight, false );
		}


		canvas.drawColor(Color.BLACK);
		
		try {
			// Example: m = 0.5 and mDiffx = 200 shift the background 100 px left. A failure here
			// is logged so the objects still draw.
			drawCanvas(canvas, mBackground, -m * mDiffx, 0, 1.0f, 0.0f);
		} catch (Exception e) {
			Log.e(TAG, "Draw background error ");
			e.printStackTrace();
		}

		if (!mLiveObjectList.isEmpty()) {
			for (AbLiveObject liveobj : mLiveObjectList) {
				// State advances once per draw call; save and restore keep one object's canvas
				// changes from affecting the next.
				liveobj.updataParameters();
				canvas.save();
				liveobj.draw(canvas);
				canvas.restore();
			}
		}
	}
	
	@Override
	public void onTouchEvent(MotionEvent e)
	{
		int iAction = e.getAction() ;
		// Both down and up go to the same method, so one quick press and release already makes two
		// calls within 350 ms.
		if (iAction == MotionEvent.ACTION_DOWN)
		{
			excuteSingleTapUp( e );
		}
		else if (iAction == MotionEvent.ACTION_UP)
		{
			excuteSingleTapUp( e );
		}
	}

	/**
	 * Time of the last handled down or up in milliseconds; starting at 0 keeps the first event
	 * from counting as a quick repeat.
	 */
	private long mTapTime = 0;
	
	public void excuteSingleTapUp(MotionEvent event)
	{
		Log.i(TAG,"excuteSingleTapUp().........................................");
		long thisTime = System.currentTimeMillis();
		// Example: events at 1000 and 1200 ms differ by 200 < 350, so the event is passed on;
		// mTapTime is updated either way.
		if ((thisTime - mTapTime) < 350)
		{
			for (AbLiveObject liveobj : mLiveObjectList) 
			{
				if (liveobj instanceof LiveObjectInk)
				{
					// Only the first resting ink gets the event, because the loop breaks after it.
					if (((LiveObjectInk) liveobj).mIsRest)
					{
						((LiveObjectInk) liveobj).onTouchEvent(event);
	
						break;
					}
				}
			}
		}
		
		mTapTime = thisTime;
	}

}
