/*
 * Response envelope holding Code, Message and a list of News items in Data; there are no setters.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 新闻列表（NewsList）
 */
public class NewsValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<News> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<News> getData() {
		return Data;
	}
}
