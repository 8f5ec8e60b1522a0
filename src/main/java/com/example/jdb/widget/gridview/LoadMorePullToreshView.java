/*
 * Wraps a pull-to-refresh layout: the attribute constructor inflates list_loadmore_pulltorefresh
 * to fill this view and keeps the PullToRefreshView found inside it for callers to fetch.
 */
package com.example.jdb.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.jdb.R;

public class LoadMorePullToreshView extends LinearLayout {
	private PullToRefreshView pullToRefreshView=null;
	Context mContext=null;
	/**
	 * Inflates nothing, so getPullToRefreshView returns null here until setPullToRefreshView or
	 * initWidget is called.
	 */
	public LoadMorePullToreshView(Context context) {
		super(context);
		mContext=context;
	}
	public LoadMorePullToreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initWidget(context);
	}

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}
	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}
	public void initWidget(Context mcontext) {
		final LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so that addView can attach it with explicit fill-parent
		// parameters.
		View v = inflater.inflate(R.layout.list_loadmore_pulltorefresh, null);
		this.addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Looked up after addView, because findViewById searches only the children already
		// attached to this view.
		pullToRefreshView = (PullToRefreshView)this.findViewById(R.id.main_pull_refresh_view);
	}
}
