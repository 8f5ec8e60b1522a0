/*
 * Response envelope with Code, Message and a list of MyExchange records in Data; it has getters
 * only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 兑换记录（GetUserBuyLog）
 */
public class MyExchageValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<MyExchange> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<MyExchange> getData() {
		return Data;
	}
}
