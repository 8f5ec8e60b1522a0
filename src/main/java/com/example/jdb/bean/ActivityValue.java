/*
 * Response envelope with Code, Message and a list of Act in Data; there are no setters.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 活动列表（GetActionActivity / GetExpireActivity）
 */
public class ActivityValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Act> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Act> getData() {
		return Data;
	}
}
