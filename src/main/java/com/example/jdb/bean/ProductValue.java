/*
 * Response envelope with Code, Message and a list of Product in Data; it has no setters.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 商品列表
 */
public class ProductValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Product> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Product> getData() {
		return Data;
	}
}
