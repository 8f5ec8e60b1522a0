/*
 * Response envelope holding Code, Message and a list of Reword entries as Data; it has no setters.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 热兑列表（GetBuyLogList）
 */
public class HotExchageValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Reword> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Reword> getData() {
		return Data;
	}
}
