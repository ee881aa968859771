/*
 * Plays the wallpaper host for the tests: it creates the service and engine under Robolectric,
 * supplies a proxy SurfaceHolder and calls the engine's callbacks in the order Android does. The
 * proxy's lockCanvas returns a Canvas on mSurface and unlockCanvasAndPost counts into mFrames, so
 * tests can read both pixels and frame counts. Frames run only when frames() idles the main looper
 * in 40 ms steps, matching the engine's delay.
 */
package com.sylerex.livewallpaper.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The host's part under Robolectric: runs LiveWallpaperService's engine as Android does, on a
 * SurfaceHolder whose canvas draws into a Bitmap of the screen's size.
 */
class WallpaperHost {

	final LiveWallpaperService mService = Robolectric.setupService(LiveWallpaperService.class);
	final WallpaperService.Engine mEngine = mService.onCreateEngine();
	Bitmap mSurface;
	int mFrames;

	/**
	 * Only lockCanvas and unlockCanvasAndPost act; every other SurfaceHolder method returns null.
	 */
	private final SurfaceHolder mHolder = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
			(proxy, method, args) -> {
				if (method.getName().equals("lockCanvas"))
					return new Canvas(mSurface);
				if (method.getName().equals("unlockCanvasAndPost"))
					mFrames++;
				return null;
			});

	void start() {
		// The theme exists before onSurfaceChanged sizes it, and the holder is set before
		// visibility starts the loop.
		mEngine.onCreate(mHolder);
		mEngine.onSurfaceCreated(mHolder);
		resize();
		mEngine.onVisibilityChanged(true);
	}

	/** Hands the engine a surface of the screen's current size. */
	void resize() {
		DisplayMetrics dm = new DisplayMetrics();
		mService.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(dm);
		// Replaces the previous surface with one of the current display size.
		mSurface = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		mEngine.onSurfaceChanged(mHolder, PixelFormat.RGBA_8888, dm.widthPixels, dm.heightPixels);
	}

	void rotate() {
		// Adds the landscape qualifier, so the display metrics read in resize are landscape ones.
		RuntimeEnvironment.setQualifiers("+land");
		resize();
	}

	void offset(float xOffset) {
		// xStep 0.5 gives three pages at offsets 0, 0.5 and 1; the engine uses only xOffset.
		mEngine.onOffsetsChanged(xOffset, 0, 0.5f, 0, 0, 0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		mEngine.onTouchEvent(event);
		// The event goes back to the pool once the engine returns, so the engine must read what it
		// needs during the call.
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Lets the engine's Handler run for that many frame periods of 40 ms. */
	void frames(int count) {
		// Advances the paused looper's clock by 40 ms per frame and runs every post that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * count));
	}

	void stop() {
		// Hidden first and then destroyed, as a host does when the wallpaper is removed.
		mEngine.onVisibilityChanged(false);
		mEngine.onDestroy();
	}
}
