/*
 * Response envelope whose Data is a list of Ad, beside Code and Message; it has getters only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 首页广告（GetTopAD）
 */
public class AdsValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Ad> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Ad> getData() {
		return Data;
	}
}
