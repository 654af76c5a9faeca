/*
 * Robolectric tests for the two picture galleries: MainGallery with its grid and pager modes, and
 * PicGallery with its list and gallery modes. Each test seeds GameConfig with a saved score
 * through finishedLevels, builds the activity and idles the main looper so that posted fragment
 * work runs. It then checks which levels start PuzzleActivity, which stay locked and which mode is
 * saved. WallpaperShadow keeps the bitmap it receives so the wallpaper buttons can be checked.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synelor.Puzzle.Data.UserScore;
import com.synelor.ui.base.GalleryFragment;
import com.synelor.ui.base.GalleryViewPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class GalleryTest {

	// 封面启动时初始化配置
	@Before
	public void initConfig() {
		GameConfig.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * Saves a score with finishLevel levels finished, plus a level-1 record of size 4, 12 moves
	 * and 65 seconds. The list test reads these back as Moves:12 and Time:1:05.
	 */
	private static void finishedLevels(int finishLevel) {
		UserScore score = new UserScore();
		score.finishLevel = finishLevel;
		score.addNewLevelScore(1, 4, 12, 65);
		GameConfig.writeUserScore(score);
	}

	/**
	 * Runs everything posted to the main looper, such as pending fragment transactions and toasts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment page(MainGallery gallery) {
		// Returns the fragment in the root container, which tells grid mode from pager mode.
		return gallery.getSupportFragmentManager().findFragmentById(R.id.flFragmentRoot);
	}

	private static int added(MainGallery gallery) {
		// Counts the fragments added to the activity's FragmentManager by reading its private
		// mAdded list. The count includes the pager's picture pages, since those pages live in the
		// same manager.
		return ((List<?>) ReflectionHelpers.getField(gallery.getSupportFragmentManager(), "mAdded")).size();
	}

	private static int startedLevel(Activity activity) {
		// Takes the next started intent, checks that it targets PuzzleActivity and returns its
		// "level" extra, or 0 if the extra is absent. Levels are 1-based, so grid position 1
		// yields 2.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("level", 0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mainGallerySwitchesGridAndPagerAndKeepsTheMode() {
		// With no saved mode the main gallery opens in pager mode, and the switch shows the
		// list-mode icon.
		MainGallery gallery = Robolectric.buildActivity(MainGallery.class).setup().get();
		assertTrue(page(gallery) instanceof GalleryViewPagerFragment);
		ImageButton ibSwitch = (ImageButton) gallery.findViewById(R.id.ibSwitch);
		assertEquals(R.drawable.btn_list_mode, shadowOf(ibSwitch.getDrawable()).getCreatedFromResId());

		ibSwitch.performClick();
		// The switch replaces the fragment through a posted transaction, so idle is needed before
		// reading it. The saved mode is 0 for grid and 1 for pager.
		idle();
		assertTrue(page(gallery) instanceof GalleryFragment);
		assertEquals(0, GameConfig.getPicGalleryConfig());
		assertEquals(R.drawable.btn_gallery_mode, shadowOf(ibSwitch.getDrawable()).getCreatedFromResId());

		ibSwitch.performClick();
		idle();
		assertTrue(page(gallery) instanceof GalleryViewPagerFragment);
		assertEquals(1, GameConfig.getPicGalleryConfig());
	}

	@Test
	public void mainGalleryRefreshesAfterAPuzzleAndReturnLeaves() {
		MainGallery gallery = Robolectric.buildActivity(MainGallery.class).setup().get();
		Fragment before = page(gallery);
		int fragments = added(gallery);
		// Returning from a puzzle with ToPuzzleCode swaps in a new page fragment. The unchanged
		// fragment count below rests on GalleryViewPagerFragment.onDestroyView removing its pages
		// when it is replaced.
		gallery.onActivityResult(Const.ToPuzzleCode, Activity.RESULT_OK, null);
		idle();
		assertNotSame(before, page(gallery));
		// 旧翻页的图片页随之移除
		assertEquals(fragments, added(gallery));

		// The return button finishes the gallery.
		gallery.findViewById(R.id.ibReturn).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void gridOpensPlayableLevelsAndShakesLockedOnes() {
		finishedLevels(1);
		// Mode 0 makes the gallery open in grid mode.
		GameConfig.savePicGalleryConfig(0);
		MainGallery gallery = Robolectric.buildActivity(MainGallery.class).setup().get();
		idle();
		AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.gvGallery);
		// The grid lists all 4 levels whatever the progress, unlike PicGallery's gallery mode.
		assertEquals(4, grid.getAdapter().getCount());
		// 网格在广告条下方，位于屏幕之内
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		// The grid must have some height, and its bottom must not pass the bottom of the decor
		// view.
		assertTrue(grid.getHeight() > 0 && at[1] + grid.getHeight() <= gallery.getWindow().getDecorView().getHeight());

		// With one level finished, position 1 is level 2, the next playable level, so the click
		// starts PuzzleActivity with level 2.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(2, startedLevel(gallery));

		// Position 2 is level 3, beyond the next level, so it is covered. A click on it shakes it
		// and shows a toast instead of starting anything.
		View locked = grid.getChildAt(2);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.llImageCover).getVisibility());
		grid.performItemClick(locked, 2, 0);
		assertNotNull(locked.getAnimation());
		assertEquals("Finish the levels before it first.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	// 翻页中已建好的页面，按位置排序
	private static List<View> pages(MainGallery gallery) {
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		List<View> pages = new ArrayList<View>();
		// ViewPager children need not be in page order, so they are sorted by their left edge.
		// With the default offscreen limit of one, only the current page and its neighbours exist.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		Collections.sort(pages, new Comparator<View>() {
			public int compare(View a, View b) {
				return a.getLeft() - b.getLeft();
			}
		});
		return pages;
	}

	@Test
	public void pagerOpensAtTheNextLevelAndItsButtonsWork() {
		finishedLevels(2);
		MainGallery gallery = Robolectric.buildActivity(MainGallery.class).setup().get();
		idle();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		// finishLevel 2 opens the pager at index 2, which is level 3. The sorted pages are then
		// index 1 (finished level 2), index 2 (the next level) and index 3 (locked level 4).
		assertEquals(2, pager.getCurrentItem());
		List<View> pages = pages(gallery);
		View finished = pages.get(0);
		View next = pages.get(1);
		View locked = pages.get(2);

		// The next, unfinished level hides save and share, and only its puzzle button starts it.
		assertEquals(View.GONE, next.findViewById(R.id.ibsavesd).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.ibshare).getVisibility());
		next.findViewById(R.id.ibpuzzle).performClick();
		assertEquals(3, startedLevel(gallery));
		// Tapping a locked picture starts nothing.
		locked.findViewById(R.id.ivPuzzle).performClick();
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// A finished level has no cover, shows its save button, and can be replayed by tapping the
		// picture.
		assertEquals(View.VISIBLE, finished.findViewById(R.id.ibsavesd).getVisibility());
		assertEquals(View.GONE, finished.findViewById(R.id.llImageCover).getVisibility());
		finished.findViewById(R.id.ivPuzzle).performClick();
		assertEquals(2, startedLevel(gallery));
		finished.findViewById(R.id.ibsavesd).performClick();
		// Save reports the written path, which ends in the level's picture name.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/level02.png"));
		finished.findViewById(R.id.ibshare).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
		finished.findViewById(R.id.ibsetwallpaper).performClick();
		assertEquals("Set as wallpaper.", ShadowToast.getTextOfLatestToast());
		// The wallpaper call reaches WallpaperShadow, which keeps the bitmap it was given.
		assertNotNull(WallpaperShadow.bitmap);
	}

	@Test
	public void picGalleryListShowsTheProgressAndOpensPlayableLevels() {
		finishedLevels(1);
		GameConfig.savePicGalleryConfig(0);
		PicGallery gallery = Robolectric.buildActivity(PicGallery.class).setup().get();
		ListView list = (ListView) gallery.findViewById(R.id.gridview);
		// Rows are built straight from the adapter, so no layout or scrolling is needed.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.tvNo));
		assertEquals("Moves:12", text(first, R.id.tvMoves));
		assertEquals("Time:1:05", text(first, R.id.tvTimes));
		// The score text is checked against UserScore.calScore on the same size, moves and seconds
		// rather than against a fixed number.
		assertEquals("Score:" + UserScore.calScore(4, 12, 65), text(first, R.id.tvScore));
		assertEquals("The first picture.", text(first, R.id.tvLevelSize));
		// Level 2 has no record, so its moves show as a dash.
		assertEquals("Moves: -", text(list.getAdapter().getView(1, null, list), R.id.tvMoves));

		// Position 1 starts level 2. Position 2 is locked and, after idling, shows the toast
		// instead.
		list.performItemClick(null, 1, 0);
		assertEquals(2, startedLevel(gallery));
		list.performItemClick(null, 2, 0);
		idle();
		assertEquals("Finish the levels before it first.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void picGallerySwitchesToTheGalleryAndKeepsTheMode() {
		finishedLevels(1);
		GameConfig.savePicGalleryConfig(0);
		PicGallery gallery = Robolectric.buildActivity(PicGallery.class).setup().get();
		// In gallery mode with one level finished there are 2 items: the finished level and the
		// next one.
		gallery.findViewById(R.id.ibSwitch).performClick();
		idle();
		Gallery pictures = (Gallery) gallery.findViewById(R.id.gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		View ibsavesd = gallery.findViewById(R.id.ibsavesd);
		assertEquals(View.VISIBLE, ibsavesd.getVisibility());
		// Save and wallpaper act on the selected picture, which is level 1 here.
		ibsavesd.performClick();
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/level01.png"));
		gallery.findViewById(R.id.ibsetwallpaper).performClick();
		idle();
		assertEquals("Set as wallpaper.", ShadowToast.getTextOfLatestToast());

		// Selecting the unfinished next level hides the save button.
		pictures.setSelection(1);
		idle();
		assertEquals(View.GONE, ibsavesd.getVisibility());
		pictures.performItemClick(null, 1, 0);
		assertEquals(2, startedLevel(gallery));

		// The mode is saved on pause, and 1 stands for gallery mode.
		gallery.onPause();
		assertEquals(1, GameConfig.getPicGalleryConfig());

		// 全部完成时只有这些图片，没有空白的下一关
		finishedLevels(4);
		// With all 4 levels finished the count is 4, not 5.
		gallery = Robolectric.buildActivity(PicGallery.class).setup().get();
		assertEquals(4, ((Gallery) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
	}
}
