/*
 * Response envelope whose Data is a single string, beside Code and Message.
 */
package com.example.jdb.bean;

/**
 * 返回Data为字符串的结果（时间戳、logincode等）
 */
public class ReturnValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private String Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public String getData() {
		return Data;
	}
}
