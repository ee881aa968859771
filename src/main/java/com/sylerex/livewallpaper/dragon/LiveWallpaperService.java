/*
 * Runs a live wallpaper: each engine picks a theme from the stored setting, passes it the touches,
 * page offset and surface size, and paints it in a loop of Handler posts on the main looper.
 * Visibility changes start or stop that loop through drawFrame, which cancels any pending frame
 * before deciding whether to draw. A change to the shared preferences swaps the running theme,
 * destroying the old one first. onDestroy stops the loop, unregisters the listener and frees the
 * theme.
 */
package com.sylerex.livewallpaper.dragon;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sylerex.livewallpaper.util.AbLiveTheme;

/**
 * The live wallpaper that Android starts. Its engine draws the theme chosen in SettingActivity into
 * the surface it is handed about every 40 ms while visible.
 */
public class LiveWallpaperService extends WallpaperService {

	private static final long FRAME_DELAY = 40;

	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	class LiveEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Posts to the main looper, so every frame is drawn on the main thread.
		 */
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		/**
		 * One fixed Runnable, so removeCallbacks can cancel exactly the frame that is pending.
		 */
		private final Runnable mDrawRunner = this::drawFrame;
		private SharedPreferences mPrefs;
		private AbLiveTheme mTheme;
		private SurfaceHolder mHolder;
		private boolean mVisible;
		private float mOffset;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			// SettingActivity writes this same file and key, so a check there reaches the engine
			// through the listener registered next.
			mPrefs = getSharedPreferences(SettingActivity.PREFS, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			mTheme = createTheme();
		}

		private AbLiveTheme createTheme() {
			// Any stored value other than 1, including a missing key read as 0, selects
			// LiveThemeDefault.
			if (mPrefs.getInt(SettingActivity.KEY_THEME, 0) == 1)
				return new LiveThemeDragonOnly(LiveWallpaperService.this);
			return new LiveThemeDefault(LiveWallpaperService.this);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The old theme is destroyed before the new one is built, so its background bitmap is
			// recycled first.
			mTheme.destory();
			mTheme = createTheme();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mVisible = false;
			// Clearing mVisible and this removal together stop the loop, so no frame draws into a
			// destroyed engine.
			mHandler.removeCallbacks(mDrawRunner);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mTheme.destory();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// With visible false, drawFrame only cancels the pending frame, which stops the loop;
			// with true it draws at once and restarts it.
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mHolder = holder;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mHolder = holder;
			// For example a 470 by 320 surface gives true, a 320 by 470 one false.
			mTheme.onConfigurationChanged(width > height);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep,
				int xPixels, int yPixels) {
			// xOffset runs from 0 to 1 across the home pages and reaches the theme as m in draw.
			mOffset = xOffset;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			mTheme.onTouchEvent(event);
		}

		/** Draws one frame and, while visible, schedules the next. */
		private void drawFrame() {
			// Removing first keeps at most one frame scheduled, even when onVisibilityChanged
			// calls this while a frame is already pending.
			mHandler.removeCallbacks(mDrawRunner);
			if (!mVisible || mHolder == null)
				return;
			Canvas canvas = mHolder.lockCanvas();
			// A null canvas skips drawing for this period but the next frame is still scheduled.
			if (canvas != null) {
				try {
					mTheme.draw(canvas, mOffset);
				} finally {
					// In finally, so the canvas is posted and the surface unlocked even when the
					// theme's draw throws.
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
			mHandler.postDelayed(mDrawRunner, FRAME_DELAY);
		}
	}
}
