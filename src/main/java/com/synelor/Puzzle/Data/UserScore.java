/*
 * Serializable per-user progress keeping LevelScore entries in a vector. addNewLevelScore looks
 * for the level: if found, it raises the play count and replaces the stats only when calScore
 * beats the stored score; if not found, it appends a new entry. findLevelScore scans linearly and
 * returns null when no entry matches.
 */
package com.synelor.Puzzle.Data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

// 表示用户的成绩，本对象可序列化保存
public class UserScore implements Serializable{
	private static final long serialVersionUID = 5553620573190573483L;

	// 当前的级别
	public int level = 1;
	// 已完成关数
	public int finishLevel = 0;
	

	public int countStep = 0;
	public int countTime = 0;
	
	public Vector<LevelScore> levelScore = new Vector<LevelScore>();

	public LevelScore findLevelScore(int levelId) {
		
		for (LevelScore ls : levelScore) {
			if(ls.getLevelId() == levelId) {
				return ls;
			}
		}
		return null;
	}

	public boolean addNewLevelScore(int levelId, int levelSize, int moves,
			int times) {
		
		boolean result = false;
		int i = 0;
		// Both paths on a match end with break, leaving i below size, so reaching size means the
		// level was absent.
		for (i = 0; i < levelScore.size(); i++) {
			if(levelScore.get(i).getLevelId() == levelId) {
				LevelScore ls = levelScore.get(i);
				ls.addPlayedCount();
				int newScore = calScore(levelSize, moves, times);
				
				// A tie keeps the old stats and returns false, though playedCount has already
				// risen.
				if(newScore > ls.getScore()) {
					ls.setLevelSize(levelSize);
					ls.setMoves(moves);
					ls.setScore(newScore);
					ls.setTimes(times);
					result = true;
					break;
				}
				
				break;
			}
		}
		
		if(i == levelScore.size()) {
			LevelScore ls = new LevelScore(levelId, levelSize, 
					moves, times, calScore(levelSize, moves, times));
			ls.addPlayedCount();
			levelScore.add(ls);
			
			result = true;
		}

		return result;
	}
	
	public static int calScore(int levelSize, int moves, int times) {
		int number_of_moves_score, number_of_times_socre;
		
		// Weight is half of (size minus 2); size 5 gives 1.5, so 30 moves and 100 time score 1470
		// + 1400 = 2870.
		float levelSizeWeighted = (float)(0.5f*(levelSize+1-3)); 
		
		number_of_moves_score = (int) (levelSizeWeighted * 1000 - moves); 
		// Each part is clamped at zero, so neither can drag the total negative.
		if(number_of_moves_score < 0) number_of_moves_score = 0;
		
		number_of_times_socre = (int) (levelSizeWeighted * 1000 - times); 
		if(number_of_times_socre < 0) number_of_times_socre = 0;
		
		return (number_of_moves_score + number_of_times_socre);
	}

}
