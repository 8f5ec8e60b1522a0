/*
 * Response envelope holding Code, Message and a list of Choujiang entries; it exposes getters
 * only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 获奖名单（GetLotteryList）
 */
public class ChoujiangValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Choujiang> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Choujiang> getData() {
		return Data;
	}
}
