/*
 * Plain JUnit tests of GameLogic's board: shuffling, moving joined groups of pieces and detecting
 * a solved board. Cells are compared with equals, so Cell(row, col) names the piece whose home is
 * that position.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synelor.Puzzle.Data.Cell;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class GameLogicTest {

	// 1x3 的棋盘，洗到 [1,2,0]：前两块已正确相连
	private static GameLogic joinedPair() {
		// Reshuffles a 1x3 board, up to 1000 times, until the pieces for columns 1 and 2 lie side
		// by side and in order at columns 0 and 1.
		GameLogic logic = new GameLogic(1, 3);
		for (int i = 0; i < 1000; i++) {
			Cell[] row = logic.getCellList()[0];
			if (row[0].getColNo() == 1 && row[1].getColNo() == 2) {
				return logic;
			}
			logic.resetGame();
		}
		throw new AssertionError("shuffle never gave [1,2,0]");
	}

	@Test
	public void shuffleIsAPermutationAndNeverSolved() {
		for (int i = 0; i < 300; i++) {
			GameLogic logic = new GameLogic(2, 2);
			assertFalse(logic.isGameOver());
			// Collecting 4 distinct cells shows that each piece appears once, and a fresh 2x2
			// board is never already solved.
			Set<Cell> cells = new HashSet<Cell>();
			for (Cell[] row : logic.getCellList()) {
				for (Cell c : row) {
					cells.add(c);
				}
			}
			assertEquals(4, cells.size());
		}
	}

	@Test
	public void joinedPiecesMoveTogetherAndSolvedIsDetected() {
		GameLogic logic = joinedPair();
		// Tapping the first joined piece selects both. Releasing at column 1 moves the pair to
		// columns 1 and 2 and puts piece 0 into column 0, solving the board in one move.
		logic.tapCell(0, 0);
		assertEquals(2, logic.getAllowMoveCell().size());
		assertTrue(logic.tapUpCell(0, 1));
		Cell[] row = logic.getCellList()[0];
		assertEquals(new Cell(0, 0), row[0]);
		assertEquals(new Cell(0, 1), row[1]);
		assertEquals(new Cell(0, 2), row[2]);
		assertTrue(logic.isGameOver());
		assertEquals(1, logic.getMoves());
	}

	@Test
	public void movesOffTheBoardOrInPlaceAreRefused() {
		GameLogic logic = joinedPair();
		logic.tapCell(0, 0);
		// Dropping the pair with its first piece at column 2 would put the second at column 3, off
		// the 3-wide board, so the move is refused.
		assertFalse(logic.tapUpCell(0, 2));
		logic.tapCell(0, 2);
		// Releasing on the tapped cell itself is no move, and a further release with no new tap is
		// refused too.
		assertFalse(logic.tapUpCell(0, 2));
		assertFalse(logic.tapUpCell(0, 0));
		// A tap outside the board selects nothing, so the release after it moves nothing. The
		// count stays 0 and the board is unchanged.
		logic.tapCell(0, 5);
		assertFalse(logic.tapUpCell(0, 1));
		assertEquals(0, logic.getMoves());
		assertEquals(1, logic.getCellList()[0][0].getColNo());
		assertFalse(logic.isGameOver());
	}
}
