/*
 * Response envelope with Code, Message and a list of GameMsg records in Data; it provides getters
 * only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 游戏成绩记录（GetUserGameScoreLog）
 */
public class GameMsgValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<GameMsg> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<GameMsg> getData() {
		return Data;
	}
}
