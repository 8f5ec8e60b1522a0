/*
 * Response envelope whose Data is a plain list of strings, beside Code and Message.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 推送消息（GetPushMessage）
 */
public class MsgValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<String> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<String> getData() {
		return Data;
	}
}
