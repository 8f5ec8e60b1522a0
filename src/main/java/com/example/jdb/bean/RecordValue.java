/*
 * Response envelope with Code, Message and a list of Record entries in Data; it has getters only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 多宝币/等级记录（GetMoneyLog）
 */
public class RecordValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Record> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Record> getData() {
		return Data;
	}
}
