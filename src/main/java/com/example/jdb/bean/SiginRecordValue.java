/*
 * Response envelope with Code, Message and a list of SigInRecord entries in Data; it provides
 * getters only.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * 签到记录（GetCheckinLog）
 */
public class SiginRecordValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	private List<SigInRecord> Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public List<SigInRecord> getData() {
		return Data;
	}
}
