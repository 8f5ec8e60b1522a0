/*
 * Response envelope whose Data is a list of Double counts, beside Code and Message.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 多宝圈计数（GetJoinInfo）
 */
public class RingCountValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<Double> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<Double> getData() {
		return Data;
	}
}
