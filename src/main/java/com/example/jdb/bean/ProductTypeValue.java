/*
 * Response envelope with Code, Message and a list of strings in Data; it exposes getters only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * GetRecipInfo 的结果
 */
public class ProductTypeValue {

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
