/*
 * Sends an HTTP POST through the shared thread pool and reports to the shared Handler. The
 * response text passes through unchanged. Success posts a message with what set to the caller's
 * code and obj set to that text; failure posts an empty message with what -1.
 */
package com.example.net;

import android.os.Handler;
import android.os.Message;

import com.example.callback.ParseCallback;
import com.example.callback.ResultCallback;

import java.util.List;
import java.util.Map;

public class AsyncRequest
{
	
	private final String TAG  = "AsyncRequest2";	
	private final int FAILED = -1;
	private DefaultThreadPool mDefaultThreadPool;	//所引用的线程池
	private List<AsyncBaseRequest> mAsyncRequests;	//所引用的访问网络队列
	private Handler handler;						//Handler引用，返回后处理；
	
	public AsyncRequest(DefaultThreadPool mDefaultThreadPool,List<AsyncBaseRequest> mAsyncRequests, Handler handler)
	{
		this.mDefaultThreadPool = mDefaultThreadPool;
		this.mAsyncRequests = mAsyncRequests;
		this.handler = handler;
		
	}
	/*
	 * 函数：request
	 * 函数说明：POST方式从网络获取数据 
	 */
	
	public boolean request(String uri,Map parameter,final int code)
	{			
		
		// Construction throws no checked exception here, so the method always returns true once
		// the request is queued. Network failures arrive later, only as the -1 message.
		AsyncHttpPost apost = new AsyncHttpPost(uri, parameter, new ParseCallback(){
			
			public Object parse(String res) {
				return res;
			}
		}, new ResultCallback(){
			public void onSuccess(Object result) 
			{
				Message msg = new Message();
				msg.what = code;
				msg.obj = result;
				handler.sendMessage(msg);
			}
			
			public void onFail(int error) 
			{	
				handler.sendEmptyMessage(FAILED);
			}
		});		
		
		mDefaultThreadPool.execute(apost);	//交给线程池执行
		mAsyncRequests.add(apost);
		return true;
	}

}
