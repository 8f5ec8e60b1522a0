/*
 * Wraps an XListView with pull refresh and load more enabled, and turns its callbacks into paged
 * GET requests. Callers set the uri, the refresh and load-more parameter maps and their request
 * codes. onRefresh sends page 1 and onLoadMore sends the next page; each adds "pageindex" and
 * "code" to its map and issues an AsyncGetRequest on the shared thread pool, request list and
 * handler. onLoad ends both loading states and is not called by the class itself.
 */
package com.example.jdb.widget.listView;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.example.net.AsyncBaseRequest;
import com.example.net.AsyncGetRequest;
import com.example.net.DefaultThreadPool;
import com.example.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MListView extends LinearLayout implements XListView.IXListViewListener {
	private final String TAG = "MListView";
	private List<AsyncBaseRequest> mAsyncRequests;
	private DefaultThreadPool mDefaultThreadPool;

	private int refresh_code;
	private Map refresh_parameter;
	private int loadmore_code;
	private Map loadMore_parameter;
	/**
	 * One-based page index: onRefresh resets it to 1, and onLoadMore increases it by one before
	 * the request.
	 */
	private int currentPage = 1;
	private String uri;

	private XListView mListView;

	private Handler mHandler;

	public MListView(Context context, Handler handler, DefaultThreadPool defaultThreadPool,
			List<AsyncBaseRequest> asyncRequests) {
		super(context);
		mHandler = handler;
		mDefaultThreadPool = defaultThreadPool;
		mAsyncRequests = asyncRequests;
		initView(context);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public XListView getmListView() {
		return mListView;
	}

	public void setmListView(XListView mListView) {
		this.mListView = mListView;
	}

	public Map getRefresh_parameter() {
		return refresh_parameter;
	}

	public void setRefresh_parameter(Map refresh_parameter) {
		this.refresh_parameter = refresh_parameter;
	}

	public Map getLoadMore_parameter() {
		return loadMore_parameter;
	}

	public void setLoadMore_parameter(Map loadMore_parameter) {
		this.loadMore_parameter = loadMore_parameter;
	}

	public int getRefresh_code() {
		return refresh_code;
	}

	public void setRefresh_code(int refresh_code) {
		this.refresh_code = refresh_code;
	}

	public int getLoadmore_code() {
		return loadmore_code;
	}

	public void setLoadmore_code(int loadmore_code) {
		this.loadmore_code = loadmore_code;
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mListView = new XListView(context);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Registers this object so that pulls on the list call onRefresh and onLoadMore below.
		mListView.setXListViewListener(this);

		this.addView(mListView, lp);
	}

	/**
	 * Ends the header and footer loading states together, and stamps the refresh time with the
	 * current date in the device's locale format.
	 */
	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new Date().toLocaleString());
	}

	public void onRefresh() {
		Map refreshParameter = getRefresh_parameter();
		currentPage = 1;
		// Stored as a string in the caller's map, which must be set beforehand or this throws a
		// NullPointerException.
		refreshParameter.put("pageindex", currentPage+"");
		refreshParameter.put("code", DateUtil.getSecurityDate());
		AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, mHandler);
		request.request(getUri(), refreshParameter, getRefresh_code());
		Log.i(TAG, "onRefresh");
	}

	public void onLoadMore() {
		Map loadMoreParameter = getLoadMore_parameter();
		// For example, on page 3 this sends pageindex "4"; the counter moves before the request is
		// sent.
		currentPage = currentPage + 1;
		loadMoreParameter.put("pageindex", currentPage+"");
		loadMoreParameter.put("code", DateUtil.getSecurityDate());
		AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, mHandler);
		request.request(getUri(), loadMoreParameter, getLoadmore_code());
		Log.i(TAG, "onLoadMore");

	}

}
