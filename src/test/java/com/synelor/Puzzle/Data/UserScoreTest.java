/*
 * Checks UserScore's scoring and that a level keeps its best result.
 */
package com.synelor.Puzzle.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserScoreTest {

	@Test
	public void calScoreWeighsTheSizeAndNeverGoesBelowZero() {
		// The expected values read as two terms, each floored at zero: a size base of 500 for 3
		// and 1500 for 5, minus the second argument and minus the third; for 600 and 200 that
		// gives 0 + 300.
		assertEquals(490 + 480, UserScore.calScore(3, 10, 20));
		assertEquals(1490 + 1480, UserScore.calScore(5, 10, 20));
		assertEquals(0 + 300, UserScore.calScore(3, 600, 200));
		assertEquals(0, UserScore.calScore(3, 600, 700));
	}

	@Test
	public void addNewLevelScoreKeepsTheBestResult() {
		UserScore score = new UserScore();
		assertTrue(score.addNewLevelScore(2, 4, 30, 60));
		LevelScore ls = score.findLevelScore(2);
		assertEquals(UserScore.calScore(4, 30, 60), ls.getScore());

		assertTrue(score.addNewLevelScore(2, 4, 20, 50));
		assertEquals(20, ls.getMoves());
		assertEquals(50, ls.getTimes());

		// A worse result returns false and keeps the best one, yet it still counts as played:
		// three plays on level 2.
		assertFalse(score.addNewLevelScore(2, 4, 40, 90));
		assertEquals(20, ls.getMoves());
		assertEquals(UserScore.calScore(4, 20, 50), ls.getScore());
		assertEquals(3, ls.getPlayedCount());
		assertEquals(1, score.levelScore.size());
		assertEquals(null, score.findLevelScore(1));
	}
}
