/*
 * Response envelope whose Data is a single Product rather than a list, beside Code and Message.
 */
package com.example.jdb.bean;

/**
 * 商品详情（GetMallProductById）
 */
public class DetailProductValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private Product Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public Product getData() {
		return Data;
	}
}
