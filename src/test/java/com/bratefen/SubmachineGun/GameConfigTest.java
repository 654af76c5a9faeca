/*
 * Robolectric tests of GameConfig's asset loading and score storage. Each test re-initializes
 * GameConfig with the test application, then reads the picture list or writes and reads a
 * UserScore through the save file.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.UserScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

	@Before
	public void initialize() {
		GameConfig.initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void picturesAndInfoLinesComeFromTheAssets() {
		List<ImageResource> pictures = GameConfig.getPuzzleImageResources();
		// The assets hold 4 levels. A level's info line can be missing, as for level 2, which
		// reads as null while the later lines still match their own levels.
		assertEquals(4, GameConfig.getCountLevel());
		assertEquals("level01", pictures.get(0).ResName);
		assertEquals("The first picture.", pictures.get(0).ResInfo);
		assertNull(pictures.get(1).ResInfo);
		assertEquals("appimages/level02.png", pictures.get(1).ResFilePath);
		assertEquals("The third picture.", pictures.get(2).ResInfo);
	}

	@Test
	public void scoreIsSavedAndReadBack() {
		UserScore score = new UserScore();
		score.level = 3;
		score.finishLevel = 2;
		score.addNewLevelScore(2, 5, 40, 70);
		GameConfig.writeUserScore(score);

		// Level, finished count and per-level records all come back from storage, with the record
		// found by level number 2.
		UserScore read = GameConfig.readUserScore();
		assertEquals(3, read.level);
		assertEquals(2, read.finishLevel);
		assertEquals(40, read.findLevelScore(2).getMoves());
		assertEquals(5, read.findLevelScore(2).getLevelSize());
	}

	@Test
	public void savedLevelAboveTheCountIsClamped() {
		UserScore score = new UserScore();
		score.level = 9;
		// A stored level of 9, with only 4 levels in the game, reads back as 4.
		GameConfig.writeUserScore(score);
		assertEquals(4, GameConfig.readUserScore().level);
	}

	@Test
	public void brokenSaveIsDroppedForANewScore() throws Exception {
		// Text that is not a score in the save file makes reading fall back to a new score at
		// level 1 with nothing finished, and the bad file is deleted.
		File save = RuntimeEnvironment.getApplication().getFileStreamPath(Const.SAVE_FILE_NAME);
		FileOutputStream out = new FileOutputStream(save);
		out.write("not a score".getBytes());
		out.close();
		UserScore read = GameConfig.readUserScore();
		assertEquals(1, read.level);
		assertEquals(0, read.finishLevel);
		assertFalse(save.exists());
	}
}
