package com.example.jdb.bean;

/**
 * GetUserInfo / GetUserLevel 的结果
 */
public class UserReturnValue {

	private int Code;// 1 成功，-1 失败
	private String Message;// 提示信息
	/**
	 * Data is a single User object. Check Code first.
	 */
	private User Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public User getData() {
		return Data;
	}
}
