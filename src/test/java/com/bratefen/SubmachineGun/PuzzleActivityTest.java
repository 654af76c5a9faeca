/*
 * Robolectric tests of the puzzle screen. Each test opens PuzzleActivity at a level through start,
 * plays it with real touch events sent to the JigsawView, and checks the board, the move and time
 * texts, sound and vibration, the finish panel, level navigation, dialogs and the saved score.
 * solve and movablePiece work only through GameLogic's public calls, so they hold for whatever
 * shuffle a run gets.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.synelor.Puzzle.Data.Cell;
import com.synelor.Puzzle.Data.UserScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimerTask;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class PuzzleActivityTest {
	/**
	 * Both fields are set by start. A test that calls start twice then talks only to the second
	 * activity.
	 */
	private ActivityController<PuzzleActivity> controller;
	private PuzzleActivity puzzle;

	@Before
	public void initConfig() {
		GameConfig.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * Saves a score holding only the finished count, so levels up to finishLevel + 1 can be
	 * opened.
	 */
	private void finishedLevels(int finishLevel) {
		UserScore score = new UserScore();
		score.finishLevel = finishLevel;
		GameConfig.writeUserScore(score);
	}

	// 如画廊一样带 "level" 启动
	private JigsawView start(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
		intent.putExtra("level", level);
		// The level arrives through the "level" extra. idle lets posted setup work finish before
		// the board view is read.
		controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
		puzzle = controller.get();
		idle();
		// The board view is the first child of llMain.
		JigsawView jv = (JigsawView) ((ViewGroup) puzzle.findViewById(R.id.llMain)).getChildAt(0);
		// 绘制一次，得出单元格大小
		jv.draw(new Canvas(Bitmap.createBitmap(jv.getWidth(), jv.getHeight(), Bitmap.Config.ARGB_8888)));
		return jv;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) puzzle.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		puzzle.findViewById(id).performClick();
		idle();
	}

	private static void touch(View v, int action, int row, int col, int rows) {
		// Maps a board cell to the pixel at its centre, taking the cell size as width / rows,
		// which relies on rows equal to columns. For a 480-wide 4x4 board a cell is 120, so row 1,
		// col 2 is touched at x 300, y 180.
		int cell = v.getWidth() / rows;
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, col * cell + cell / 2, row * cell + cell / 2, 0));
	}

	private static void drag(JigsawView jv, int row, int col, int toRow, int toCol) {
		int rows = jv.getGameLogic().getRows();
		// Down picks the piece, a move reaches the target and up drops it there, as a finger drag
		// does.
		touch(jv, MotionEvent.ACTION_DOWN, row, col, rows);
		touch(jv, MotionEvent.ACTION_MOVE, toRow, toCol, rows);
		touch(jv, MotionEvent.ACTION_UP, toRow, toCol, rows);
	}

	// 每次把第一个错位的位置放上它的图块，直到拼好
	private static int solve(JigsawView jv) {
		GameLogic logic = jv.getGameLogic();
		int n = logic.getRows();
		// Each pass finds the first position holding the wrong piece and drags the piece that
		// belongs there onto it. The inner scan relies on an unsolved board having some cell out
		// of place.
		while (!logic.isGameOver()) {
			Cell[][] cells = logic.getCellList();
			int wrong = 0;
			while (cells[wrong / n][wrong % n].equals(new Cell(wrong / n, wrong % n))) {
				wrong++;
			}
			for (int p = 0; p < n * n; p++) {
				if (cells[p / n][p % n].equals(new Cell(wrong / n, wrong % n))) {
					drag(jv, p / n, p % n, wrong / n, wrong % n);
					break;
				}
			}
		}
		// Advances the main looper by 300 ms so that delayed work after the last move runs before
		// the result is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return logic.getMoves();
	}

	// 一个可以移动一格的图块: {row, col, deltaRow, deltaCol}
	private static int[] movablePiece(GameLogic logic) {
		// For each position, tapping reads the piece's whole joined group, and cancelMove drops
		// the selection so no move is made. The first direction that keeps every cell of the group
		// on the board is returned.
		int n = logic.getRows();
		int[][] deltas = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
		for (int p = 0; p < n * n; p++) {
			logic.tapCell(p / n, p % n);
			Vector<Cell> group = new Vector<Cell>(logic.getAllowMoveCell());
			logic.cancelMove();
			for (int[] d : deltas) {
				boolean inside = true;
				for (Cell c : group) {
					inside &= c.getRowNo() + d[0] >= 0 && c.getRowNo() + d[0] < n
							&& c.getColNo() + d[1] >= 0 && c.getColNo() + d[1] < n;
				}
				if (inside) {
					return new int[] { p / n, p % n, d[0], d[1] };
				}
			}
		}
		throw new AssertionError("no movable piece");
	}

	private float startOffsetX(Animation animation) {
		// Sets up the animation for a 100x100 view in a 200x200 parent and reads its X translation
		// at time 0, the slide's start point. Next gives +200 and previous gives -200.
		animation.initialize(100, 100, 200, 200);
		animation.setStartTime(0);
		Transformation t = new Transformation();
		animation.getTransformation(0, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void startsTheLevelFromItsExtraOnAShuffledBoard() {
		finishedLevels(1);
		// finishLevel 1 allows level 2, shown as 2/4. The board size follows the jigsaw level
		// setting, and the board starts unsolved with 0 moves.
		JigsawView jv = start(2);
		assertEquals("2/4", text(R.id.btnCurrentLevel));
		assertEquals(GameConfig.getJigsawLevel(), jv.getGameLogic().getRows());
		assertEquals(GameConfig.getJigsawLevel(), jv.getGameLogic().getCols());
		assertFalse(jv.getGameLogic().isGameOver());
		assertEquals("0", text(R.id.tvLevelMoveInfo));
	}

	@Test
	public void dragMovesThePieceCountsTheMoveAndPlaysSoundAndVibration() {
		JigsawView jv = start(1);
		GameLogic logic = jv.getGameLogic();
		int[] m = movablePiece(logic);
		Cell piece = logic.getCellList()[m[0]][m[1]];
		// A one-cell drag in a direction known to stay on the board counts one move, updates the
		// move text and vibrates for 30 ms.
		drag(jv, m[0], m[1], m[0] + m[2], m[1] + m[3]);
		assertEquals(piece, logic.getCellList()[m[0] + m[2]][m[1] + m[3]]);
		assertEquals(1, logic.getMoves());
		assertEquals("1", text(R.id.tvLevelMoveInfo));
		assertEquals(30, shadowOf((Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void soundAndVibrationFollowTheSettings() {
		// Both settings are off for the first activity and on for the second. Each start builds a
		// new activity with its own SoundPool.
		GameConfig.setSoundMode(false);
		GameConfig.setVibrationMode(false);
		JigsawView muted = start(1);
		int[] m = movablePiece(muted.getGameLogic());
		drag(muted, m[0], m[1], m[0] + m[2], m[1] + m[3]);
		assertFalse(shadowOf(puzzleSoundPool()).wasResourcePlayed(R.raw.sound_action_down));
		assertFalse(shadowOf(puzzleSoundPool()).wasResourcePlayed(R.raw.sound_action_up));
		assertEquals(0, shadowOf((Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		GameConfig.setSoundMode(true);
		GameConfig.setVibrationMode(true);
		JigsawView jv = start(1);
		m = movablePiece(jv.getGameLogic());
		drag(jv, m[0], m[1], m[0] + m[2], m[1] + m[3]);
		assertTrue(shadowOf(puzzleSoundPool()).wasResourcePlayed(R.raw.sound_action_down));
		assertTrue(shadowOf(puzzleSoundPool()).wasResourcePlayed(R.raw.sound_action_up));
		assertEquals(30, shadowOf((Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/**
	 * Reads the private soundPool of the current puzzle so its played sounds can be checked.
	 */
	private android.media.SoundPool puzzleSoundPool() {
		try {
			java.lang.reflect.Field f = PuzzleActivity.class.getDeclaredField("soundPool");
			f.setAccessible(true);
			return (android.media.SoundPool) f.get(puzzle);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void volumeKeysLowerAndRaiseTheMusicStream() {
		start(1);
		AudioManager am = (AudioManager) puzzle.getSystemService(Context.AUDIO_SERVICE);
		// Music volume is set to 5 so it can move both ways. The key handler consumes volume-down
		// and lowers the stream by one step, and volume-up restores it.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = SoundPlay.getSoundVol(puzzle);
		assertTrue(puzzle.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		puzzle.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume, SoundPlay.getSoundVol(puzzle));
	}

	@Test
	public void timerCountsSecondsOnlyWhileNotPaused() throws InterruptedException {
		start(1);
		// The timer runs on its own thread in real time. The test therefore sleeps and idles, for
		// up to 4 s, until the first time text is posted, then expects a value from 0:01 to 0:09.
		long end = System.currentTimeMillis() + 4000;
		while (text(R.id.tvLevelTimeInfo).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(text(R.id.tvLevelTimeInfo).matches("0:0[1-9]"));
		// After pause, the text must not change across 1.5 s of real time.
		controller.pause();
		String paused = text(R.id.tvLevelTimeInfo);
		Thread.sleep(1500);
		idle();
		assertEquals(paused, text(R.id.tvLevelTimeInfo));

		// Once the activity is destroyed the timer is cancelled, and java.util.Timer rejects any
		// new schedule with IllegalStateException.
		controller.stop().destroy();
		try {
			puzzle.mTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the timer outlives the puzzle");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void solvingShowsTheFinishPanelAndSavesTheProgress() {
		JigsawView jv = start(1);
		Vibrator vibrator = (Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE);
		int moves = solve(jv);
		// A win vibrates for 100 ms and plays the win sound once.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertEquals(1, shadowOf(puzzleSoundPool()).getResourcePlaybacks(R.raw.win).size());
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.llfinish).getVisibility());
		// The first solve of a level has no earlier record, so it counts as a new record.
		assertEquals("New record!", text(R.id.tvscorename));
		assertEquals("Moves:" + moves, text(R.id.tvscoremove));
		assertTrue(text(R.id.tvscoretime).startsWith("Time:0:0"));
		assertEquals("The first picture.", text(R.id.tvSummary));

		UserScore saved = GameConfig.readUserScore();
		// Solving level 1 raises the finished count to 1 and stores the record under level 1 with
		// the board size and the moves that solve counted.
		assertEquals(1, saved.finishLevel);
		assertEquals(GameConfig.getJigsawLevel(), saved.findLevelScore(1).getLevelSize());
		assertEquals(moves, saved.findLevelScore(1).getMoves());
		assertEquals("Score:" + saved.findLevelScore(1).getScore(), text(R.id.tvscoredisp));
	}

	@Test
	public void finishPanelSharesSetsTheWallpaperAndSaves() throws Exception {
		// Level 2 is solved so that the shared, wallpaper and saved picture is level02.png.
		solve(start(2));
		click(R.id.btnshare);
		Intent send = shadowOf(puzzle).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("level02.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

		click(R.id.btnwp);
		assertNotNull(WallpaperShadow.bitmap);
		assertEquals("Set as wallpaper.", ShadowToast.getTextOfLatestToast());

		// Save writes into the public Pictures directory, toasts the full path and asks the media
		// scanner to index the file.
		click(R.id.btnsave);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "level02.png");
		assertTrue(saved.length() > 0);
		assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
	}

	@Test
	public void saveFailsWhereThePictureCannotBeWritten() {
		// 目标位置已有同名文件夹
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "level01.png").mkdirs());
		// Writing level01.png therefore fails, so save must show the failure toast instead of a
		// path.
		solve(start(1));
		click(R.id.btnsave);
		assertEquals("Could not save the picture.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishPanelFoldsAndNextWrapsToTheFirstLevel() {
		// Level 4 is the last of 4, so next after solving wraps to 1/4 and hides the finish panel.
		solve(start(4));
		View ibMore = puzzle.findViewById(R.id.ibMore);
		// Each click on the more button flips its tag between "up" and "down".
		click(R.id.ibMore);
		assertEquals("up", ibMore.getTag());
		click(R.id.ibMore);
		assertEquals("down", ibMore.getTag());

		click(R.id.btnnext);
		assertEquals("1/4", text(R.id.btnCurrentLevel));
		assertEquals(View.GONE, puzzle.findViewById(R.id.llfinish).getVisibility());
	}

	@Test
	public void previousAndNextLevelFollowTheProgressAndSlide() {
		finishedLevels(1);
		start(1);
		// Level 1 has no previous level.
		click(R.id.imgBtnPrevLevel);
		assertEquals("This is the first level.", ShadowToast.getTextOfLatestToast());

		// Next moves to level 2 and slides the board in from the right, with a start offset of
		// +200.
		puzzle.findViewById(R.id.imgBtnNextLevel).performClick();
		assertEquals("2/4", text(R.id.btnCurrentLevel));
		assertEquals(200f, startOffsetX(puzzle.findViewById(R.id.llMain).getAnimation()), 0.01f);

		// With only level 1 finished, level 2 is the furthest open level, so next is refused.
		click(R.id.imgBtnNextLevel);
		assertEquals("2/4", text(R.id.btnCurrentLevel));
		assertEquals("Finish this level to go on.", ShadowToast.getTextOfLatestToast());

		// Previous slides the other way, with a start offset of -200.
		puzzle.findViewById(R.id.imgBtnPrevLevel).performClick();
		assertEquals("1/4", text(R.id.btnCurrentLevel));
		assertEquals(-200f, startOffsetX(puzzle.findViewById(R.id.llMain).getAnimation()), 0.01f);
	}

	@Test
	public void restartReshufflesTheLevel() {
		JigsawView jv = start(1);
		int[] m = movablePiece(jv.getGameLogic());
		drag(jv, m[0], m[1], m[0] + m[2], m[1] + m[3]);
		// Restart reshuffles the same level and resets both the move count and its text.
		click(R.id.imgBtnRestarLevel);
		assertEquals("0", text(R.id.tvLevelMoveInfo));
		assertEquals(0, jv.getGameLogic().getMoves());
		assertEquals("1/4", text(R.id.btnCurrentLevel));
	}

	@Test
	public void viewPictureThreeTimesALevel() {
		start(1);
		// Each view shows a k/3 counter in the dialog's second child, and a fourth try is refused
		// with a toast.
		for (int k = 1; k <= 3; k++) {
			click(R.id.imgBtnViewPic);
			ViewPicDialog dialog = (ViewPicDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
			ViewGroup ll = (ViewGroup) content.getChildAt(0);
			assertEquals(k + "/3", ((TextView) ll.getChildAt(1)).getText().toString());
			dialog.dismiss();
		}
		click(R.id.imgBtnViewPic);
		assertEquals("Each level lets you view the picture 3 times.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chooseLevelOffersAllAndRefusesUnfinished() {
		// With 2 levels finished, level 3 is the furthest open one. List position 3, which is
		// level 4, is refused, and the current level stays 1.
		finishedLevels(2);
		start(1);
		click(R.id.btnCurrentLevel);
		SelectLevelDialog dialog = (SelectLevelDialog) ShadowDialog.getLatestDialog();
		ListView levels = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, levels.getAdapter().getCount());
		levels.performItemClick(null, 3, 3);
		idle();
		assertEquals("Finish the levels before it first.", ShadowToast.getTextOfLatestToast());
		assertEquals("1/4", text(R.id.btnCurrentLevel));

		click(R.id.btnCurrentLevel);
		dialog = (SelectLevelDialog) ShadowDialog.getLatestDialog();
		levels = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Position 1 opens level 2 and closes the dialog.
		levels.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		assertEquals("2/4", text(R.id.btnCurrentLevel));
	}

	@Test
	public void settingsDialogPausesAndSharesTheSettingsLayout() {
		start(1);
		// Opening settings pauses the game. The sound switch writes straight to GameConfig, and
		// cancelling the dialog resumes the game.
		click(R.id.imgBtnSettings);
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		assertTrue(puzzle.isGamePause);
		dialog.findViewById(R.id.swSound).performClick();
		assertFalse(GameConfig.getSoundMode());
		dialog.cancel();
		idle();
		assertFalse(puzzle.isGamePause);
	}

	private AlertDialog confirm() {
		// Back shows the exit dialog as a DialogFragment tagged "exit". executePendingTransactions
		// adds it at once so it can be found by tag.
		puzzle.onBackPressed();
		puzzle.getSupportFragmentManager().executePendingTransactions();
		idle();
		DialogFragment f = (DialogFragment) puzzle.getSupportFragmentManager().findFragmentByTag("exit");
		return (AlertDialog) f.getDialog();
	}

	@Test
	public void backAsksToLeaveResumeOrReview() {
		start(1);
		AlertDialog dialog = confirm();
		assertTrue(puzzle.isGamePause);
		// Negative resumes and keeps the activity, neutral opens the developer's market page, and
		// positive finishes. Each button needs a fresh back press, since the dialog closes on
		// every button.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(puzzle.isGamePause);
		assertFalse(puzzle.isFinishing());

		confirm().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(Uri.parse("market://search?q=pub:" + Const.DevName), shadowOf(puzzle).getNextStartedActivity().getData());

		confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(puzzle.isFinishing());
	}
}
