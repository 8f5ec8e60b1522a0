/*
 * Response envelope with Code, Message and a list of GamePaihang entries in Data; it provides
 * getters only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 游戏排行（getGameScoreList）
 */
public class GamePaihangValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<GamePaihang> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<GamePaihang> getData() {
		return Data;
	}
}
