package com.example.callback;

/**
 * 结果解析回调，需要实现者返回解析后的对象
 */
public interface ParseCallback {
	/**
	 * 
	 * @param result
	 *            需要解析的结果
	 * @return 解析后返回的对象
	 */
	Object parse(String result);

}
