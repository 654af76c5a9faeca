package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	@Test
	public void startsWithItsLayout() {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		assertNotNull(cover.findViewById(R.id.btnSetup));
		assertEquals(View.GONE, cover.findViewById(R.id.llSeek).getVisibility());
	}
}
