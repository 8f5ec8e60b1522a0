/*
 * Holds two score strings, the top score and the total score. Implementing Serializable lets
 * instances go through Java object serialization.
 */
package com.example.jdb.bean;

import java.io.Serializable;

/**
 * 游戏分数实体类
 */
public class GameScore implements Serializable {

	private String topscore;
	private String totalScorse;

	public String getTopscore() {
		return topscore;
	}

	public void setTopscore(String topscore) {
		this.topscore = topscore;
	}

	public String getTotalScorse() {
		return totalScorse;
	}

	public void setTotalScorse(String totalScorse) {
		this.totalScorse = totalScorse;
	}

}
