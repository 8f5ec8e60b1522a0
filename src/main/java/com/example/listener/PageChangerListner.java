/*
 * Maps ViewPager page selection to MsgActivity requests: page 0 calls requestZixun, page 1 calls
 * requestmeiti, and any other index does nothing; scroll callbacks are ignored.
 */
package com.example.listener;

import android.support.v4.view.ViewPager;

import com.example.jdb.ui.MsgActivity;

/**
 * 资讯页面ViewPager的页面切换监听：第0页请求最新资讯，第1页请求媒体报道
 */
public class PageChangerListner implements ViewPager.OnPageChangeListener {

	private MsgActivity msgActivity;

	public PageChangerListner(MsgActivity msgActivity) {
		this.msgActivity = msgActivity;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Runs on each selection, so returning to a page repeats its request.
		switch (arg0) {
		case 0:
			msgActivity.requestZixun();
			break;
		case 1:
			msgActivity.requestmeiti();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
