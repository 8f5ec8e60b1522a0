/*
 * Response envelope holding Code, Message and a list of SystemMsg items in Data; it has no
 * setters.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 系统通知（GetUserMessage）
 */
public class SystemMsgValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<SystemMsg> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<SystemMsg> getData() {
		return Data;
	}
}
