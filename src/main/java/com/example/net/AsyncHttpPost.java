/*
 * Sends the parameters as a URL-encoded form body in a POST; encoding happens in getRequestResult
 * on the thread running the request, so the map is read only when the request runs.
 */
package com.example.net;

import com.example.callback.ParseCallback;
import com.example.callback.ResultCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POST请求：参数以表单（application/x-www-form-urlencoded）方式提交
 */
public class AsyncHttpPost extends AsyncBaseRequest {

	public AsyncHttpPost(String url, Map parameter, ParseCallback handler,
			ResultCallback requestCallback) {
		super(url, parameter, handler, requestCallback);
	}

	@Override
	protected String getRequestResult() throws IOException {
		byte[] body = encodeParameters(parameter).getBytes("UTF-8");
		request = (HttpURLConnection) new URL(requestUrl).openConnection();
		request.setRequestMethod("POST");
		request.setConnectTimeout(CONNECT_TIMEOUT);
		request.setReadTimeout(READ_TIMEOUT);
		request.setDoOutput(true);
		request.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		// Fixes Content-Length to the encoded byte count, so exactly body.length bytes must be
		// written and the connection does not buffer the body again.
		request.setFixedLengthStreamingMode(body.length);
		OutputStream out = request.getOutputStream();
		try {
			out.write(body);
		} finally {
			// The body stream is closed before readResponse reads the status and response.
			out.close();
		}
		return readResponse(request);
	}
}
