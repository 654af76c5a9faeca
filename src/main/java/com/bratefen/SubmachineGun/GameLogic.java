/*
 * Board state for a sliding-group picture puzzle: cellList[i][j] holds the Cell naming the home
 * position of the piece now at row i, column j, and the board is solved when every piece is home.
 * A move takes two calls. tapCell selects the pressed piece plus every piece joined to it, meaning
 * adjacent on the board with homes adjacent the same way. tapUpCell then shifts that group by the
 * offset to the release slot and drops the displaced pieces into the vacated slots.
 * selectedCellList, selectedCellVector and tapCell carry the selection between those calls, while
 * moves and consumedTime count progress and reset with the board.
 */
package com.bratefen.SubmachineGun;

import com.synelor.Puzzle.Data.Cell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class GameLogic implements Serializable {
	private static final long serialVersionUID = -6603950415818858363L;
	private static final String TAG = "GameLogic";
	private int rows;
	private int cols;
	private int consumedTime = 0;
	private int moves = 0;

	/**
	 * Holds each home position exactly once: resetCellList builds a permutation, and tapUpCell
	 * only rearranges it.
	 */
	private Cell[][] cellList;
	private Vector<Cell> selectedCellVector = new Vector<Cell>();
	private boolean isOver;
	private boolean[][] selectedCellList;
	private Cell tapCell;

	/**
	 * Static, so all boards share it and it is not part of the serialized state.
	 */
	private static Random random = new Random();

	public GameLogic(int rows, int cols) {
		resize(rows, cols);
	}

	public int getMoves() {
		return moves;
	}

	public int getConsumedTime() {
		return consumedTime;
	}

	public void increaseConsumedTime(int increased) {
		consumedTime += increased;
	}

	public void resetGame() {
		// reshuffle until the board is not already solved
		do {
			resetCellList();
		} while (isOver = isOver());
		clearSelectedCellList();
		selectedCellVector.clear();
		consumedTime = 0;
		moves = 0;
	}

	public void resize(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		// The arrays are rebuilt before resetGame because its shuffle and clearing loops index by
		// the new rows and cols.
		cellList = new Cell[this.rows][this.cols];
		selectedCellList = new boolean[this.rows][this.cols];
		resetGame();
	}

	public Cell[][] getCellList() {
		return cellList;
	}

	private void clearSelectedCellList() {
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++) {
				selectedCellList[i][j] = false;
			}
	}

	private void resetCellList() {
		int irnd;
		int jrnd;
		Cell correctCell;
		Vector<Cell> rndPos = new Vector<Cell>();
		rndPos.clear();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++) {
				// Random positions are redrawn until one is not yet in rndPos, so the board ends
				// as a permutation; the last slots can take many draws on large boards.
				do {
					irnd = Math.abs(random.nextInt(rows));
					jrnd = Math.abs(random.nextInt(cols));
					correctCell = new Cell(irnd, jrnd);
				} while (rndPos.contains(correctCell));
				rndPos.add(correctCell);
				cellList[i][j] = correctCell;
			}
	}

	public boolean isGameOver() {
		return isOver;
	}

	/**
	 * Solved only when every slot holds a Cell equal to its own coordinates.
	 */
	private boolean isOver() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Cell aCell = new Cell(i, j);
				if (!aCell.equals(cellList[i][j]))
					return false;
			}
		}
		return true;
	}

	public boolean tapUpCell(int row, int col) {
		// -1 marks a release off the board; without an earlier tapCell there is no group to move.
		if (row == -1 || col == -1 || tapCell == null) {
			cancelMove();
			return false;
		}
		int deltRow = row - tapCell.getRowNo();
		int deltCol = col - tapCell.getColNo();

		if (deltRow == 0 && deltCol == 0) {
			cancelMove();
			return false;
		}
		boolean Overflow = false;
		// The whole group must stay on the board, e.g. a group spanning columns 2 and 3 on a
		// 4-column board cannot shift by +1 column, since 3+1 > 3.
		for (Cell aCell : selectedCellVector) {
			if (((aCell.getRowNo() + deltRow) > (rows - 1))
					|| ((aCell.getRowNo() + deltRow) < 0)) {
				Overflow = true;
				break;
			} else if (((aCell.getColNo() + deltCol) > (cols - 1))
					|| ((aCell.getColNo() + deltCol) < 0)) {
				Overflow = true;
				break;
			}
		}
		if (Overflow) {
			cancelMove();
			return false;
		}
		Cell[][] tCellList = new Cell[rows][cols];
		// Maps each destination slot to the slot its piece comes from.
		HashMap<Cell, Cell> moveCellObj = new HashMap<Cell, Cell>();
		for (Cell aCell : selectedCellVector) {
			moveCellObj.put(new Cell(aCell.getRowNo() + deltRow,
					aCell.getColNo() + deltCol), aCell);
		}
		// Copies the pieces whose slot is neither a destination nor a source; vacated sources stay
		// null for now.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Cell aCell = new Cell(i, j);
				if (!moveCellObj.containsKey(aCell)) {
					if (!moveCellObj.containsValue(aCell))
						tCellList[i][j] = cellList[i][j];
				}

			}
		}
		for (Cell aCellKey : moveCellObj.keySet()) {
			Cell sourceCell = moveCellObj.get(aCellKey);
			tCellList[aCellKey.getRowNo()][aCellKey.getColNo()] = cellList[sourceCell
					.getRowNo()][sourceCell.getColNo()];
		}
		// cells covered by the moved group fill the positions it vacated
		Vector<Cell> unuseCellList = new Vector<Cell>();
		for (Cell keyCell : moveCellObj.keySet()) {
			if (!moveCellObj.containsValue(keyCell))
				unuseCellList.add(keyCell);
		}
		// Null slots are filled in row-major order. Their count equals the number of covered
		// pieces, because a rigid shift vacates as many slots as it newly covers. For example,
		// moving the single piece at (0,0) to (0,1) leaves (0,0) null and covers (0,1), so the two
		// pieces swap.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (tCellList[i][j] == null) {
					tCellList[i][j] = cellList[unuseCellList.get(0).getRowNo()][unuseCellList
							.get(0).getColNo()];
					unuseCellList.remove(0);
				}

			}
		}
		cellList = tCellList;
		moves++;
		// The solved check runs after every move; cancelMove then clears tapCell, so another
		// tapUpCell without a new tapCell does nothing.
		isOver = isOver();
		cancelMove();
		return true;
	}

	public void cancelMove() {
		tapCell = null;
		clearSelectedCellList();
	}

	public void tapCell(int rowNo, int colNo) {
		// Out-of-range taps are ignored and leave any earlier selection in place.
		if (rowNo < 0 || rowNo >= rows || colNo < 0 || colNo >= cols) {
			return;
		}
		tapCell = new Cell(rowNo, colNo);
		clearSelectedCellList();
		selectedCellList[rowNo][colNo] = true;

		// flood-fill over neighbours that are already correctly joined to each other
		Vector<Cell> tempSelectedCellList = new Vector<Cell>();
		Vector<Cell> tempCellList = new Vector<Cell>();
		tempSelectedCellList.add(new Cell(rowNo, colNo));

		// Works breadth-first in waves: a neighbour joins when its home is offset from the current
		// piece's home exactly as it is on the board. For example, the piece at (2,3) with home
		// (0,1) pulls in the piece at (2,4) whose home is (0,2).
		while (!tempSelectedCellList.isEmpty()) {
			tempCellList.clear();
			tempCellList.addAll(tempSelectedCellList);
			tempSelectedCellList.clear();
			for (Cell b : tempCellList) {
				int r = b.getRowNo();
				int c = b.getColNo();
				if (r > 0) {
					if (!selectedCellList[r - 1][c]
							&& (cellList[r - 1][c].getColNo() == cellList[r][c]
									.getColNo() && cellList[r - 1][c]
										.getRowNo() == (cellList[r][c]
										.getRowNo() - 1))) {
						tempSelectedCellList.add(new Cell(r - 1, c));
						selectedCellList[r - 1][c] = true;
					}
				}
				if (r < (rows - 1)) {
					if (!selectedCellList[r + 1][c]
							&& (cellList[r + 1][c].getColNo() == cellList[r][c]
									.getColNo() && cellList[r + 1][c]
										.getRowNo() == (cellList[r][c]
										.getRowNo() + 1))) {
						tempSelectedCellList.add(new Cell(r + 1, c));
						selectedCellList[r + 1][c] = true;
					}
				}
				if (c > 0) {
					if (!selectedCellList[r][c - 1]
							&& (cellList[r][c - 1].getRowNo() == cellList[r][c]
									.getRowNo() && cellList[r][c - 1]
									.getColNo() == (cellList[r][c].getColNo() - 1))) {
						tempSelectedCellList.add(new Cell(r, c - 1));
						selectedCellList[r][c - 1] = true;
					}
				}
				if (c < (cols - 1)) {
					if (!selectedCellList[r][c + 1]
							&& (cellList[r][c + 1].getRowNo() == cellList[r][c]
									.getRowNo() && cellList[r][c + 1]
									.getColNo() == (cellList[r][c].getColNo() + 1))) {
						tempSelectedCellList.add(new Cell(r, c + 1));
						selectedCellList[r][c + 1] = true;
					}
				}
			}
		}
		// Rebuilds selectedCellVector, which tapUpCell uses as the group to move.
		calculateSelectedCell();
	}

	private void calculateSelectedCell() {
		selectedCellVector.clear();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (selectedCellList[i][j]) {
					selectedCellVector.add(new Cell(i, j));
				}
			}
		}
	}

	public Vector<Cell> getAllowMoveCell() {
		// Recomputed from selectedCellList, so the result is empty after cancelMove even if the
		// vector held a group before.
		calculateSelectedCell();
		return selectedCellVector;
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	/**
	 * Applies the same joined-neighbour test as the flood fill in tapCell to the four board
	 * neighbours of one slot.
	 */
	private boolean hasNeighbor(int row, int col) {
		return ((row > 0)
				&& (cellList[row][col].getColNo() == cellList[row - 1][col]
						.getColNo()) && ((cellList[row][col].getRowNo() - 1) == (cellList[row - 1][col]
				.getRowNo())))
				|| ((row < (this.rows - 1))
						&& (cellList[row][col].getColNo() == cellList[row + 1][col]
								.getColNo()) && ((cellList[row][col].getRowNo() + 1) == (cellList[row + 1][col]
						.getRowNo())))
				|| ((col > 0)
						&& (cellList[row][col].getRowNo() == cellList[row][col - 1]
								.getRowNo()) && ((cellList[row][col].getColNo() - 1) == (cellList[row][col - 1]
						.getColNo())))
				|| ((col < (this.cols - 1))
						&& (cellList[row][col].getRowNo() == cellList[row][col + 1]
								.getRowNo()) && ((cellList[row][col].getColNo() + 1) == (cellList[row][col + 1]
						.getColNo())));
	}

}
