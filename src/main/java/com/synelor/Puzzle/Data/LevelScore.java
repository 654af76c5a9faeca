/*
 * Serializable record of one level's moves, time, score, size and play count; equality and hashing
 * rest on levelId alone, so two records for the same level count as equal whatever their stats
 * hold.
 */
package com.synelor.Puzzle.Data;

import java.io.Serializable;

public class LevelScore implements Serializable {

	private static final long serialVersionUID = 9104786736168536699L;

	private int moves = 0;
	private int times = 0;
	private int score = 0;
	private int levelId = 0;
	/**
	 * Defaults to 3, which calScore in UserScore weights as 0.5.
	 */
	private int levelSize = 3;
	private int playedCount = 0;

	public LevelScore() {
		super();
	}

	/**
	 * Leaves playedCount at 0; callers raise it through addPlayedCount.
	 */
	public LevelScore(int levelId, int levelSize, int moves, int times, int score) {
		super();
		this.levelId = levelId;
		this.moves = moves;
		this.times = times;
		this.score = score;
		this.levelSize = levelSize;
	}

	public int getPlayedCount() {
		return playedCount;
	}

	public void addPlayedCount() {
		playedCount++;
	}

	public int getLevelSize() {
		return levelSize;
	}

	public void setLevelSize(int levelSize) {
		this.levelSize = levelSize;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public int getMoves() {
		return moves;
	}

	public int getTimes() {
		return times;
	}

	public void setMoves(int moves) {
		this.moves = moves;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		// Leaves out levelSize and playedCount.
		return "LevelScore [moves=" + moves + ", times=" + times + ", score="
				+ score + ", levelId=" + levelId + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + levelId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LevelScore other = (LevelScore) obj;
		if (levelId != other.levelId)
			return false;
		return true;
	}

}
