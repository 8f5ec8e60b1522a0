/*
 * Maps ViewPager page selection to UserActivity: page 0 calls xitong, page 1 rewu, page 2 dongtai,
 * and any other index does nothing; scroll callbacks are ignored.
 */
package com.example.listener;

import android.support.v4.view.ViewPager;

import com.example.jdb.ui.UserActivity;

/**
 * 会员中心ViewPager的页面切换监听：红色下划线跟随系统消息、任务、动态三页
 */
public class UserPageChangerListner implements ViewPager.OnPageChangeListener {

	private UserActivity userActivity;

	public UserPageChangerListner(UserActivity userActivity) {
		this.userActivity = userActivity;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Runs on every selection, including a return to an earlier page.
		switch (arg0) {
		case 0:
			userActivity.xitong();
			break;
		case 1:
			userActivity.rewu();
			break;
		case 2:
			userActivity.dongtai();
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
