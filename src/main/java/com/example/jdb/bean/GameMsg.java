/*
 * One game record entry: the score and the time it was added, both kept as strings.
 */
package com.example.jdb.bean;

/**
 * 游戏记录中用到的Bean
 */
public class GameMsg {

	private String GameScore;//游戏记录
	private String AddTime;//时间
	public String getGameScore() {
		return GameScore;
	}
	public void setGameScore(String gameScore) {
		GameScore = gameScore;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
}
