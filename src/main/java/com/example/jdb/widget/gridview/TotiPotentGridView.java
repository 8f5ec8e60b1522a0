/*
 * Wraps a GridView inside a PullToRefreshView inflated from grid_loadmore_pulltorefresh and turns
 * that view's header and footer refresh callbacks into the two methods of ICommViewListener. The
 * constructor registers this object as both listeners, so every pull reaches onHeaderRefresh or
 * onFooterRefresh, which forward only when a listener has been set.
 */
package com.example.jdb.widget.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.jdb.R;

/**
 * 可下拉刷新、上拉加载更多的GridView（GridView放在PullToRefreshView里），拉动的结果交给ICommViewListener
 */
public class TotiPotentGridView extends LinearLayout implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Public so callers can reach the pull view directly; it is found by id, so the inflated
	 * layout must contain a PullToRefreshView with id main_pull_refresh_view.
	 */
	public PullToRefreshView pullToRefreshView;
	private GridView gridView;
	private ICommViewListener commViewListener;

	public TotiPotentGridView(Context context) {
		super(context);
		// 被addView(View)加入时沿用这里的参数，占满父控件
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Inflating with this as parent attaches the layout's views to this LinearLayout, which
		// the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.grid_loadmore_pulltorefresh, this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.gvIndexData);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setCommViewListener(ICommViewListener commViewListener) {
		this.commViewListener = commViewListener;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulls made before setCommViewListener is called are dropped here.
		if (commViewListener != null) {
			commViewListener.onHeadRefresh();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (commViewListener != null) {
			commViewListener.onFooterRefresh();
		}
	}

	/**
	 * 下拉刷新、上拉加载更多时的回调
	 */
	public interface ICommViewListener {
		public void onHeadRefresh();

		public void onFooterRefresh();
	}
}
