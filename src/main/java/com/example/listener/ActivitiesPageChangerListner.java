/*
 * Maps ViewPager page selection to ActivitiesActivity requests: page 0 calls requestZuixin, page 1
 * calls requestGuoqi, and any other index does nothing. Scroll progress and scroll-state callbacks
 * are ignored.
 */
package com.example.listener;

import android.support.v4.view.ViewPager;

import com.example.jdb.ui.ActivitiesActivity;

/**
 * 活动页面ViewPager的页面切换监听：第0页请求最新活动，第1页请求过期活动
 */
public class ActivitiesPageChangerListner implements ViewPager.OnPageChangeListener {

	private ActivitiesActivity activitiesActivity;

	public ActivitiesPageChangerListner(ActivitiesActivity activitiesActivity) {
		this.activitiesActivity = activitiesActivity;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Runs on each selection, so returning to a page repeats its request.
		switch (arg0) {
		case 0:
			activitiesActivity.requestZuixin();
			break;
		case 1:
			activitiesActivity.requestGuoqi();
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
