/*
 * Sends an HTTP GET through the shared thread pool and reports the outcome to the shared Handler.
 * The response text is passed through unchanged. On success the Handler gets a message whose what
 * is the caller's code and whose obj is that text; on failure it gets an empty message with what
 * -1. If building the GET object throws IOException, the Handler gets the same -1 message and
 * false is returned.
 */
package com.example.net;

import android.os.Handler;
import android.os.Message;

import com.example.callback.ParseCallback;
import com.example.callback.ResultCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AsyncGetRequest {
	private final String TAG  = "AsyncGetRequest";
	private final int FAILED = -1;
	private DefaultThreadPool mDefaultThreadPool;
	private List<AsyncBaseRequest> mAsyncRequests;
	private Handler handler;
	public AsyncGetRequest(DefaultThreadPool mDefaultThreadPool,List<AsyncBaseRequest> mAsyncRequests, Handler handler)
	{
		this.mDefaultThreadPool = mDefaultThreadPool;
		this.mAsyncRequests = mAsyncRequests;
		this.handler = handler;
		
	}
	public boolean request(String uri,Map parameter,final int code)
	{
		AsyncHttpGet aget =null;
		try 
		{
			aget = new AsyncHttpGet(uri, parameter, new ParseCallback(){
				public Object parse(String res) {
					return res;
				}
			}, new ResultCallback(){
				public void onSuccess(Object result) {
					Message msg = new Message();
					msg.what = code;
					msg.obj = result;
					handler.sendMessage(msg);
				}
				public void onFail(int error) {
					handler.sendEmptyMessage(FAILED);
					
				}
			});
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			handler.sendEmptyMessage(FAILED);
			return false;
		}
		// The request is queued on the pool before it is added to the list, so the list only ever
		// holds requests that were actually submitted.
		mDefaultThreadPool.execute(aget);
		mAsyncRequests.add(aget);
		return true;
	}

}
