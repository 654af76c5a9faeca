/*
 * Checks GetRes against the app's own assets and resources under Robolectric, including what it
 * answers for names that do not exist.
 */
package com.synelor.Puzzle.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bratefen.SubmachineGun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetResTest {
	private final GetRes res = new GetRes(RuntimeEnvironment.getApplication());

	@Test
	public void findsTheAppsPicturesAndResources() {
		assertEquals(60, res.getImageFromAssetFile("appimages/level02.png").getHeight());
		assertNull(res.getImageFromAssetFile("appimages/missing.png"));
		assertEquals(R.raw.win, res.getRawResId("win"));
		// A missing raw name is expected to give id 0, and a missing asset image null, rather than
		// an exception.
		assertEquals(0, res.getRawResId("missing"));

		Map<String, Integer> raws = new HashMap<String, Integer>();
		for (GetRes.ResInfo info : res.getDumpAllResourceIDs(R.raw.class)) {
			raws.put(info.Name, info.Id);
		}
		// R.raw is expected to hold exactly four entries, so adding or removing a raw file changes
		// this count.
		assertEquals(4, raws.size());
		assertEquals(Integer.valueOf(R.raw.cover), raws.get("cover"));
		assertNull(res.getAdXml());
	}
}
