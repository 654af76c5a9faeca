/*
 * Robolectric tests for the cover screen. Each test builds a fresh resumed CoverActivity, clicks
 * its views, and checks visibility, button text, stored settings, the intents it starts and the
 * views it adds to the window. The helpers read Robolectric's record of started activities and of
 * window-manager views. The @After step resets the static YouTube key settings that one test
 * changes.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.synelor.Utility.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	/**
	 * Const.YoutubeKeys and GameConfig.YoutubeKeys are static and can outlive a test in the same
	 * run. videoButtonShowsOnlyWithKeyWords sets a key, so both are put back after every test.
	 */
	@After
	public void clearYoutubeKeys() {
		Const.YoutubeKeys = new String[] { "" };
		GameConfig.YoutubeKeys.clear();
	}

	/**
	 * setup() drives the activity through create, start, resume and visible, so the views are laid
	 * out and their click listeners are live.
	 */
	private CoverActivity start() {
		return Robolectric.buildActivity(CoverActivity.class).setup().get();
	}

	/**
	 * Returns views attached straight to the window manager, such as popups and the exit panel.
	 * They sit outside the content view, so findViewById cannot reach them.
	 */
	private List<View> windowViews(CoverActivity cover) {
		return ((ShadowWindowManagerImpl) Shadow.extract(cover.getWindowManager())).getViews();
	}

	/**
	 * Returns the next activity intent the click started, taking it off Robolectric's queue, or
	 * null when the click started none.
	 */
	private Intent click(CoverActivity cover, int id) {
		cover.findViewById(id).performClick();
		return shadowOf(cover).getNextStartedActivity();
	}

	@Test
	public void startsWithItsLayoutButtonsAndBanner() {
		CoverActivity cover = start();
		assertEquals(View.VISIBLE, cover.findViewById(R.id.imageButton1).getVisibility());
		assertEquals(View.GONE, cover.findViewById(R.id.llSeek).getVisibility());
		// 4 X 4 is the board size shown before the seek bar is touched.
		assertEquals("4 X 4", ((Button) cover.findViewById(R.id.btnSetup)).getText().toString());
		LinearLayout lladlayer = (LinearLayout) cover.findViewById(R.id.lladlayer);
		assertTrue(lladlayer.getChildAt(0) instanceof AdView);
	}

	@Test
	public void puzzleSizeSeekBarSetsLevelAndCloses() {
		CoverActivity cover = start();
		View llSeek = cover.findViewById(R.id.llSeek);
		cover.findViewById(R.id.btnSetup).performClick();
		assertEquals(View.VISIBLE, llSeek.getVisibility());

		((SeekBar) cover.findViewById(R.id.seekBar1)).setProgress(3);
		assertEquals(6, GameConfig.getJigsawLevel());
		assertEquals("6 X 6", ((Button) cover.findViewById(R.id.btnSetup)).getText().toString());

		// A click on the root layout outside the panel closes the panel.
		cover.findViewById(R.id.rlRoot).performClick();
		assertEquals(View.GONE, llSeek.getVisibility());

		cover.findViewById(R.id.btnSetup).performClick();
		// With the size panel open, back only hides it. The unchanged window-view count shows that
		// no exit panel was added, unlike a back press on the bare cover.
		int windows = windowViews(cover).size();
		cover.onBackPressed();
		assertEquals(View.GONE, llSeek.getVisibility());
		assertEquals(windows, windowViews(cover).size());
	}

	@Test
	public void soundAndVibrationFlipAndAreKept() {
		CoverActivity cover = start();
		// Each button flips its setting from the default on state. The new state is stored, so a
		// second cover built below starts with both off and shows the off drawables.
		cover.findViewById(R.id.imageButton5).performClick();
		cover.findViewById(R.id.imageButton6).performClick();
		assertFalse(GameConfig.getSoundMode());
		assertFalse(GameConfig.getVibrationMode());
		assertEquals(R.drawable.cover_sound_off,
				shadowOf(((ImageButton) cover.findViewById(R.id.imageButton5)).getDrawable()).getCreatedFromResId());

		CoverActivity again = start();
		assertFalse(GameConfig.getSoundMode());
		assertEquals(R.drawable.cover_vibrator_off,
				shadowOf(((ImageButton) again.findViewById(R.id.imageButton6)).getDrawable()).getCreatedFromResId());
		// A further click turns sound back on, so the button toggles rather than only switching
		// off.
		again.findViewById(R.id.imageButton5).performClick();
		assertTrue(GameConfig.getSoundMode());
	}

	@Test
	public void rateAndMoreOpenTheDevelopersMarketPage() {
		CoverActivity cover = start();
		// The rate button and the more button both open the same market search for the developer's
		// name.
		Uri page = Uri.parse("market://search?q=pub:" + Const.DevName);
		Intent rate = click(cover, R.id.imageButton3);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(page, rate.getData());
		assertEquals(page, click(cover, R.id.ibMoreRate).getData());
	}

	@Test
	public void openMarketWithoutMarketAppDoesNotCrash() {
		CoverActivity cover = start();
		// With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
		// that no activity handles. This test checks that the cover catches it, starts nothing and
		// logs under the "Utility" tag.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		cover.findViewById(R.id.imageButton3).performClick();
		assertEquals(null, shadowOf(cover).getNextStartedActivity());
		assertEquals("no market app", ShadowLog.getLogsForTag("Utility").get(0).msg);
	}

	@Test
	public void shareSendsTheCoverPictureInAChooser() {
		CoverActivity cover = start();
		// The cover picture is written to the external cache directory before sharing. A
		// zero-length file would mean the write failed.
		Intent chooser = click(cover, R.id.imageButton4);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File picture = new File(stream.getPath());
		assertTrue(picture.length() > 0);
		assertEquals(cover.getExternalCacheDir(), picture.getParentFile());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		CoverActivity cover = start();
		Intent play = click(cover, R.id.imageButton1);
		assertEquals(MainGallery.class.getName(), play.getComponent().getClassName());
		assertEquals(PicGallery.class.getName(), click(cover, R.id.imageButton2).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), click(cover, R.id.ibSettings).getComponent().getClassName());
	}

	@Test
	public void videoButtonShowsOnlyWithKeyWords() {
		// With the keys reset by clearYoutubeKeys, the video button stays hidden. One real key
		// makes the button show, and clicking it opens VideoListActivity.
		assertEquals(View.GONE, start().findViewById(R.id.ibVideo).getVisibility());

		Const.YoutubeKeys = new String[] { "submachine gun" };
		CoverActivity cover = start();
		assertEquals(View.VISIBLE, cover.findViewById(R.id.ibVideo).getVisibility());
		assertEquals(VideoListActivity.class.getName(), click(cover, R.id.ibVideo).getComponent().getClassName());
	}

	@Test
	public void backShowsTheExitPanelAndCancelHidesIt() {
		CoverActivity cover = start();
		// The exit panel is added to the window manager, so it is found as the last window view
		// rather than by id.
		cover.onBackPressed();
		List<View> views = windowViews(cover);
		ViewGroup panel = (ViewGroup) views.get(views.size() - 1);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Panel children by index: 1 is the button row and 2 is the ad banner. In the row, each
		// button is the first child of its cell; cell 1 opens the market page and cell 2 cancels.
		assertTrue(panel.getChildAt(2) instanceof AdView);

		ViewGroup buttons = (ViewGroup) panel.getChildAt(1);
		Uri page = Uri.parse("market://search?q=pub:" + Const.DevName);
		((ViewGroup) buttons.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(page, shadowOf(cover).getNextStartedActivity().getData());

		((ViewGroup) buttons.getChildAt(2)).getChildAt(0).performClick();
		// Cancel both hides the panel and detaches it from the window, and the activity keeps
		// running.
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(windowViews(cover).contains(panel));
		assertFalse(cover.isFinishing());

		// Back opens the panel again, and a second back while it is open hides it instead of
		// finishing the activity.
		cover.onBackPressed();
		views = windowViews(cover);
		View second = views.get(views.size() - 1);
		cover.onBackPressed();
		assertEquals(View.GONE, second.getVisibility());
	}

	@Test
	public void logUtilWritesOnlyInDebug() {
		// Debug mode is a static switch. The message logged after turning it off must not appear,
		// which leaves exactly one DEBUG entry.
		LogUtil.setDebug(true);
		LogUtil.d("LogUtilTest", "shown");
		LogUtil.setDebug(false);
		LogUtil.d("LogUtilTest", "hidden");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogUtilTest");
		assertEquals(1, logs.size());
		assertEquals(Log.DEBUG, logs.get(0).type);
		assertEquals("shown", logs.get(0).msg);
	}
}
