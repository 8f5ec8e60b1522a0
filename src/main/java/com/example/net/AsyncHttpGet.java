/*
 * Sends a GET whose parameters are URL-encoded into the query string once, in the constructor, so
 * later changes to the map do not affect the request.
 */
package com.example.net;

import com.example.callback.ParseCallback;
import com.example.callback.ResultCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET请求：参数拼在URL的查询串里
 */
public class AsyncHttpGet extends AsyncBaseRequest {

	public AsyncHttpGet(String url, Map parameter, ParseCallback handler,
			ResultCallback requestCallback) throws IOException {
		super(url, parameter, handler, requestCallback);
		String query = encodeParameters(parameter);
		if (query.length() > 0) {
			// Joins with & when the URL already has a query, e.g. a URL ending in ?x=1 with y=2
			// becomes ?x=1&y=2; an empty map leaves the URL unchanged.
			this.requestUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
	}

	@Override
	protected String getRequestResult() throws IOException {
		request = (HttpURLConnection) new URL(requestUrl).openConnection();
		request.setRequestMethod("GET");
		request.setConnectTimeout(CONNECT_TIMEOUT);
		request.setReadTimeout(READ_TIMEOUT);
		return readResponse(request);
	}
}
