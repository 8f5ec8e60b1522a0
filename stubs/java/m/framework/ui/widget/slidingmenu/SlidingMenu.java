// Stand-in for the ShareSDK demo's sliding menu view (m.framework.ui.widget.slidingmenu.SlidingMenu):
// an overlay FrameLayout holding the menu, VISIBLE while the menu is open and GONE while closed,
// so View.isShown() is true exactly while the menu is open.
package m.framework.ui.widget.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** 侧滑菜单: 打开时显示菜单, 关闭时隐藏 */
public class SlidingMenu extends FrameLayout {
	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMenu(int layoutRes) {
		addView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void toggle() {
		toggle(true);
	}

	/** animate: 这里没有动画, 直接切换 */
	public void toggle(boolean animate) {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			bringToFront();
		}
	}
}
