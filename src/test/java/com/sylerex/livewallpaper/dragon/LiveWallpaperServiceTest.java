/*
 * Tests the engine through WallpaperHost under Robolectric by letting frames run and reading
 * pixels of the surface bitmap. Each test begins with a visible engine that has already drawn one
 * frame. The colour constants match the placeholder images, so a pixel's colour shows which bitmap
 * covers that spot.
 */
package com.sylerex.livewallpaper.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	// The placeholders' colours: wallpaper.png fills its left half (400 of 800 px), wallpaper_l.png
	// its left half (500 of 1000 px).
	private static final int WALLPAPER = Color.rgb(210, 70, 30);
	private static final int WALLPAPER_L = Color.rgb(40, 170, 60);
	private static final int CLOUD = Color.rgb(245, 245, 250);

	private final WallpaperHost mHost = new WallpaperHost();

	@Before
	public void start() {
		mHost.start();
		// One frame period, so the surface already holds a drawn frame when each test starts.
		mHost.frames(1);
	}

	@Test
	public void frameShowsBackgroundScrolledByOffsetWithClouds() {
		// 320x470 screen: the background is 800 px wide, 480 more than the screen.
		assertEquals(WALLPAPER, mHost.mSurface.getPixel(300, 200));
		// At offset 0.5 the background should move 0.5 × 480 = 240 px left, so its 400 px coloured
		// half ends at screen x 160: x 150 lies inside it and x 170 just past it.
		mHost.offset(0.5f);
		mHost.frames(1);
		assertEquals(WALLPAPER, mHost.mSurface.getPixel(150, 200));
		assertEquals(Color.BLACK, mHost.mSurface.getPixel(170, 200));
		// Clouds move at random speeds, so the whole row is scanned instead of one pixel.
		boolean cloud = false;
		for (int x = 0; x < 320; x++)
			cloud |= mHost.mSurface.getPixel(x, 70) == CLOUD;
		assertTrue("a cloud in the top row", cloud);
	}

	@Test
	public void quickTapShowsInkUntilItFadesAndLoneTouchShowsNone() throws InterruptedException {
		mHost.tap(160, 200);
		mHost.frames(1);
		int ink = mHost.mSurface.getPixel(160, 200);
		// The background colour has more red than blue, so a bluer pixel shows the ink covers the
		// tap point.
		assertTrue("ink at the tap point", Color.blue(ink) > Color.red(ink));
		// 30 frames outlast the ink's 25 frame life, so the background shows again.
		mHost.frames(30);
		assertEquals(WALLPAPER, mHost.mSurface.getPixel(160, 200));
		Thread.sleep(400); // the theme times taps by the wall clock, which Robolectric leaves running
		// A DOWN with no UP after the pause is expected to leave no ink.
		mHost.touch(MotionEvent.ACTION_DOWN, 160, 200);
		mHost.frames(1);
		assertEquals(WALLPAPER, mHost.mSurface.getPixel(160, 200));
	}

	@Test
	public void landscapeDrawsLandscapeBackground() {
		// Switches to landscape qualifiers and hands the engine a surface of the new size.
		mHost.rotate();
		mHost.frames(1);
		assertEquals(WALLPAPER_L, mHost.mSurface.getPixel(100, 300));
	}

	@Test
	public void noFrameWhileHiddenOrAfterDestroy() {
		mHost.mEngine.onVisibilityChanged(false);
		// mFrames counts unlockCanvasAndPost calls, so an unchanged count means no frame was
		// drawn.
		int frames = mHost.mFrames;
		mHost.frames(10);
		assertEquals(frames, mHost.mFrames);
		mHost.mEngine.onVisibilityChanged(true);
		mHost.frames(10);
		// Ten periods of 40 ms should post close to ten frames; more than five leaves room for
		// timing.
		assertTrue("frames again when visible", mHost.mFrames > frames + 5);
		mHost.mEngine.onDestroy();
		frames = mHost.mFrames;
		mHost.frames(10);
		assertEquals(frames, mHost.mFrames);
	}

	/**
	 * Clicking the radio button writes the preference, and the listener swaps the theme inside the
	 * running engine.
	 */
	@Test
	public void checkingDragonOnlySwitchesTheRunningEngineAndStaysChecked() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.themes_0)).isChecked());
		settings.findViewById(R.id.themes_1).performClick();
		mHost.tap(160, 200);
		mHost.frames(1);
		assertEquals("no ink in the dragon-only theme", WALLPAPER, mHost.mSurface.getPixel(160, 200));
		// A fresh activity reads the stored value, so the second button being checked shows the
		// choice was saved.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.themes_1)).isChecked());
	}

	@Test
	public void cloudOffTheRightEdgeComesBackFromTheLeft() {
		LiveObjectCloud cloud = new LiveObjectCloud(320, 470,
				Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 320, 8);
		cloud.updataParameters();
		assertEquals(-10f, cloud.mX, 0f);
	}
}
