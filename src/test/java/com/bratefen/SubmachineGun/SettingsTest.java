/*
 * Checks that the settings screen reflects GameConfig's sound and vibration state and that its
 * switches and size picker write changes back into GameConfig.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchesAndSizePickerWriteGameConfig() {
		Robolectric.buildActivity(CoverActivity.class).setup();
		// Sound is turned off before the settings screen is built, so the unchecked switch shows
		// that it reads GameConfig rather than a default.
		GameConfig.setSoundMode(false);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Switch swSound = (Switch) settings.findViewById(R.id.swSound);
		assertFalse(swSound.isChecked());
		assertTrue(((Switch) settings.findViewById(R.id.swVibration)).isChecked());

		swSound.performClick();
		assertTrue(GameConfig.getSoundMode());
		settings.findViewById(R.id.swVibration).performClick();
		assertFalse(GameConfig.getVibrationMode());

		// 五格：3x3..7x7，点第三格为5x5
		DiffSelectView dsv = (DiffSelectView) settings.findViewById(R.id.dsvLevelSize);
		// getWidth() / 5 is integer division, so for a 500-pixel view one cell is 100 and 2.5
		// cells gives x = 250, the middle of the third cell.
		float x = dsv.getWidth() / 5 * 2.5f;
		long now = SystemClock.uptimeMillis();
		dsv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		assertEquals(5, GameConfig.getJigsawLevel());
		// 第四格的左半边仍是6x6
		dsv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dsv.getWidth() / 5 * 3.2f, 10, 0));
		assertEquals(6, GameConfig.getJigsawLevel());
	}
}
