/*
 * Base class for pages in a sliding menu: it stores the menu in a static field that all pages
 * share, then builds the page view once through initPage.
 */
package cn.sharesdk.demo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

/** 可滑动的页面父类
 *
 */
public abstract class SlidingMenuPage implements Handler.Callback {
	protected static SlidingMenu menu;//父容器
	private View pageView;
	
	public SlidingMenuPage(SlidingMenu menu) {
		SlidingMenuPage.menu = menu;
		// initPage runs from the superclass constructor, so subclass field initializers have not
		// run yet.
		this.pageView = initPage();
	}
	
	protected abstract View initPage();
	
	public View getPage() {
		return pageView;
	}

	public boolean handleMessage(Message msg) {
		return false;
	}
}
