/*
 * Hosts a TotiPotentGridView and turns its pull callbacks into paged GET requests. The caller sets
 * the uri, the two parameter maps and the two request codes. A head refresh resets the page to 1
 * and a footer refresh moves to the next page. Each one writes "pageindex" and "code" into its map
 * and sends it through an AsyncGetRequest built on the shared thread pool, request list and
 * handler. Only the four-argument constructor builds the inner grid.
 */
package com.example.jdb.widget.gridview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.net.AsyncBaseRequest;
import com.example.net.AsyncGetRequest;
import com.example.net.DefaultThreadPool;
import com.example.util.DateUtil;

import java.util.List;
import java.util.Map;

public class PhotoWallGridView extends LinearLayout implements
		TotiPotentGridView.ICommViewListener {
	private final String TAG = "PhotoWallGridView";
	private List<AsyncBaseRequest> mAsyncRequests;
	private DefaultThreadPool mDefaultThreadPool;
	private TotiPotentGridView loadDataView;

	/**
	 * Code passed to request for head refreshes; loadmore_code is the one passed for footer loads.
	 */
	private int refresh_code;
	private Map refresh_parameter;
	private int loadmore_code;
	private Map loadMore_parameter;
	
	/**
	 * One-based page index: onHeadRefresh sets it to 1, and each onFooterRefresh adds one before
	 * sending.
	 */
	private int currentPage = 1;
	private String uri;

	private GridView gv_food;

	private Context context;
	private Handler handler;

	/**
	 * Neither this constructor nor the next calls initView, so loadDataView and gv_food stay null
	 * unless they are set.
	 */
	public PhotoWallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhotoWallGridView(Context context) {
		super(context);
	}

	public PhotoWallGridView(Context context, Handler handler, DefaultThreadPool defaultThreadPool,
			List<AsyncBaseRequest> asyncRequests) {
		super(context);
		this.context = context;
		this.handler = handler;
		mDefaultThreadPool = defaultThreadPool;
		mAsyncRequests = asyncRequests;
		initView();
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

	public TotiPotentGridView getLoadDataView() {
		return loadDataView;
	}

	public void setLoadDataView(TotiPotentGridView loadDataView) {
		this.loadDataView = loadDataView;
	}

	private void onLoad() {
	}

	private void initView() {
		loadDataView = new TotiPotentGridView(context);
		// Registers this view to receive the grid's head and footer refresh callbacks.
		loadDataView.setCommViewListener(this);
		gv_food=loadDataView.getGridView();
		
		this.addView(loadDataView);
	}

	public GridView getGv_food() {
		return gv_food;
	}

	public void setGv_food(GridView gv_food) {
		this.gv_food = gv_food;
	}

	public void onHeadRefresh() {
		Map refreshParameter = getRefresh_parameter();
		currentPage = 1;
		// Writes into the caller's own map, so the entries stay there afterwards; the refresh map
		// must be set before the first pull, or this line throws.
		refreshParameter.put("pageindex", currentPage+"");
		refreshParameter.put("code", DateUtil.getSecurityDate());
		AsyncGetRequest request= new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, handler);
		request.request(getUri(), refreshParameter, getRefresh_code());
		Log.i(TAG, "onRefresh");
	}

	public void onFooterRefresh() {
		Map loadMoreParameter = getLoadMore_parameter();
		// For example, after a refresh currentPage is 1, so this sends pageindex "2".
		currentPage = currentPage + 1;
		loadMoreParameter.put("pageindex", currentPage+"");
		loadMoreParameter.put("code", DateUtil.getSecurityDate());
		AsyncGetRequest request= new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, handler);
		request.request(getUri(), loadMoreParameter, getLoadmore_code());
		Log.i(TAG, "onLoadMore");
		// Called right after the request is issued rather than when its response arrives, so the
		// footer state ends at once.
		getLoadDataView().pullToRefreshView.onFooterRefreshComplete();

	}

}
