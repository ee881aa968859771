package com.sylerex.livewallpaper.dragon;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the wallpaper under Robolectric as its host would and writes the surface after each step
 * to target/preview/NN-step.png. Run it with: mvn -B test -Dtest=LiveWallpaperPreview [-Dtheme=0|1],
 * where the theme is checked on SettingActivity first, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperPreview {

	private final WallpaperHost mHost = new WallpaperHost();
	private int mStep;

	@Test
	public void preview() throws IOException {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById("1".equals(System.getProperty("theme")) ? R.id.themes_1 : R.id.themes_0)
				.performClick();
		mHost.start();
		mHost.frames(5);
		save("start");
		mHost.offset(0.5f);
		mHost.frames(5);
		save("offset-half");
		mHost.offset(1);
		mHost.frames(5);
		save("offset-one");
		mHost.offset(0);
		mHost.tap(160, 200);
		mHost.frames(3);
		save("tap");
		mHost.frames(30);
		save("tap-faded");
		mHost.rotate();
		mHost.frames(5);
		save("landscape");
		mHost.stop();
		mHost.frames(5);
		save("destroyed");
	}

	private void save(String step) throws IOException {
		File file = new File("target/preview", String.format("%02d-%s.png", ++mStep, step));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			mHost.mSurface.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getPath());
	}
}
