package com.example.callback;

/**
 * 返回结果回调
 */
public interface ResultCallback {
	/**
	 * 返回成功回调方法，并返回结果
	 * @param result
	 * 			 返回的结果对象
	 */
	void onSuccess(Object result);
	
	/**
	 * 返回失败回调方法，并判断什么原因这请求失败的
	 * @param errCode
	 * 			   错误码
	 */
	void onFail(int errCode);
}
