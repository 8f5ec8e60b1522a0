/*
 * Runs one HTTP request as a Runnable: a subclass's getRequestResult opens the connection stored
 * in request and returns the body; run() then disconnects it, passes the body to the
 * ParseCallback, and reports either the parsed object or an error code to the ResultCallback.
 * Callbacks are made on the thread that runs the request, not the main thread. The shared helpers
 * encode form parameters and read a 200 response body in the charset given by Content-Type.
 */
package com.example.net;

import com.example.callback.ParseCallback;
import com.example.callback.ResultCallback;
import com.example.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求的基类：在线程池的线程里执行请求，把返回的内容交给ParseCallback解析，
 * 再通过ResultCallback返回结果（失败时返回Constant中的错误码）
 */
public abstract class AsyncBaseRequest implements Runnable {

	protected static final int CONNECT_TIMEOUT = 10000;
	protected static final int READ_TIMEOUT = 20000;

	protected String requestUrl;
	protected Map parameter;
	private ParseCallback parseHandler;
	private ResultCallback requestCallback;
	/**
	 * Set by the subclass inside getRequestResult so run() can disconnect it in finally, on
	 * success and on failure.
	 */
	protected HttpURLConnection request;
	//页面关闭后不再回调
	private volatile boolean cancelled = false;

	public AsyncBaseRequest(String url, Map parameter, ParseCallback handler,
			ResultCallback requestCallback) {
		this.requestUrl = url;
		this.parameter = parameter;
		this.parseHandler = handler;
		this.requestCallback = requestCallback;
	}

	/**
	 * 执行请求，返回服务器返回的内容
	 */
	protected abstract String getRequestResult() throws IOException;

	@Override
	public void run() {
		String result;
		try {
			// readResponse turns any non-200 status into an IOException, so HTTP errors and
			// network failures both end in NETWORK_REQUEST_IOEXCEPTION_CODE.
			result = getRequestResult();
		} catch (IOException e) {
			e.printStackTrace();
			if (!cancelled) {
				requestCallback.onFail(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE);
			}
			return;
		} finally {
			if (request != null) {
				request.disconnect();
			}
		}
		// Cancelling only suppresses callbacks; the request has already completed at this point.
		if (cancelled) {
			return;
		}
		if (result == null) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_RETUN_NULL);
			return;
		}
		// A parser signals failure by returning null, which is reported as a parse error.
		Object obj = parseHandler.parse(result);
		if (obj == null) {
			requestCallback.onFail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR);
		} else {
			requestCallback.onSuccess(obj);
		}
	}

	/**
	 * 取消请求：结果不再回调
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * 把参数拼成 k=v&k=v，值按UTF-8编码，null作为空串
	 */
	protected static String encodeParameters(Map parameter) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Iterator it = parameter.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Example: entries name="a b" and age=null give name=a+b&age=, in the map's iteration
			// order.
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = entry.getValue();
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * 读取返回内容，编码取Content-Type中的charset，没有则用UTF-8
	 */
	protected static String readResponse(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
		String charset = "UTF-8";
		String contentType = conn.getContentType();
		if (contentType != null) {
			// Example: text/html; charset=GBK yields GBK; a charset name the platform does not
			// know makes new String throw UnsupportedEncodingException, an IOException.
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).trim();
				}
			}
		}
		InputStream in = conn.getInputStream();
		try {
			// The whole body is collected before decoding, so multi-byte characters split across
			// reads decode correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
