package com.bratefen.SubmachineGun;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

// Robolectric 4.18.1's own WallpaperManager shadow needs an SDK 36 class; on SDK 35 this one keeps the bitmap set.
@Implements(WallpaperManager.class)
public class WallpaperShadow {
	/**
	 * Static, so a test can read the last bitmap set on any WallpaperManager. The resetter clears
	 * it between tests.
	 */
	static Bitmap bitmap;

	@Implementation
	protected void setBitmap(Bitmap b) {
		bitmap = b;
	}

	@Resetter
	public static void reset() {
		bitmap = null;
	}
}
