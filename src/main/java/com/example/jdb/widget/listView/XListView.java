/*
 * Extends ListView with a stretchable header for pull-to-refresh and a footer whose bottom margin
 * grows for pull-up load-more. onTouchEvent tracks the finger: at the top of the list it changes
 * the header container's height, at the bottom the footer content's bottom margin, and on release
 * it decides whether to start a refresh or a load and springs the view back through one shared
 * Scroller. Results go to IXListViewListener, and callers must call stopRefresh or stopLoadMore
 * when their work ends to clear the loading state. The list registers itself as its own scroll
 * listener to learn the item count and forwards scroll events to the caller's listener.
 */
package com.example.jdb.widget.listView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.jdb.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部来自xlistview_header，尾部来自xlistview_footer。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;// 松手即可刷新/加载
	private final static int STATE_LOADING = 2;

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;// 回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50;// 上拉超过50px松手加载更多
	/**
	 * A finger movement is divided by this before it stretches the header or footer, e.g. 90 px of
	 * movement stretches the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;// 手指移动距离与拉出距离之比

	/**
	 * -1 means no touch position is known yet; it is reset on release, and the next event's Y is
	 * taken when it is -1, in case ACTION_DOWN never reached this view.
	 */
	private float mLastY = -1;
	private Scroller mScroller;// 用于回弹
	/**
	 * Selects which view the running animation drives; header and footer share mScroller, so only
	 * one of them animates at a time.
	 */
	private int mScrollBack;
	private OnScrollListener mScrollListener;// 使用者设置的滚动监听
	private IXListViewListener mListViewListener;
	/**
	 * Comes from the last onScroll, which counts the header and footer rows too, so
	 * getLastVisiblePosition() == mTotalItemCount - 1 means the footer row is on screen.
	 */
	private int mTotalItemCount;

	// 头部：mHeaderContainer的高度就是露出来的高度
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Measured once after the first layout; it stays 0 until then, so before that any pulled-out
	 * height counts as past the refresh threshold.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the threshold until stopRefresh; while true the header keeps its
	 * loading look and springs back only to mHeaderViewHeight.
	 */
	private boolean mPullRefreshing = false;

	// 尾部：mFooterContent的下边距就是上拉出来的距离
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); while true, pulling
	 * does not change the footer hint.
	 */
	private boolean mPullLoading;

	// 回弹动画：每帧按mScroller的位置改头部高度或尾部下边距
	private Runnable mScrollBackStep = new Runnable() {

		@Override
		public void run() {
			// computeScrollOffset returns false once the 400 ms animation has finished, which ends
			// the reposting; until then each frame applies the current Y and schedules the next
			// frame.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					setHeaderVisibleHeight(mScroller.getCurrY());
				} else {
					setFooterBottomMargin(mScroller.getCurrY());
				}
				postOnAnimation(this);
			}
		}
	};

	public XListView(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is needed because the overridden setOnScrollListener only stores the caller's
		// listener; the list itself must get scroll events to track mTotalItemCount.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The container starts at height 0, so the header row is fully hidden; its parent is a
		// LinearLayout, which the cast in setHeaderVisibleHeight relies on.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Added first and non-selectable, so it is position 0 and getFirstVisiblePosition() == 0
		// means the header row is on screen.
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(mFooterView, null, false);
		// Load-more starts disabled: the footer content stays hidden until a caller enables it.
		setPullLoadEnable(false);

		// 头部内容布局好以后记下它的高度，拉出超过这个高度松手才刷新
		mHeaderContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderContent.getHeight();
						// Removing the listener means the height is read only once.
						mHeaderContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// With refresh disabled the header can still be stretched, but release never starts a
		// refresh; INVISIBLE keeps the content's size while hiding it.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			// Without a click listener a tap on the empty footer row starts no load.
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any load left in progress and shows the normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// 点击尾部也加载更多
			mFooterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight, so it collapses the header to 0
			// instead of holding it at the loading height.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			// The footer margin is already sprung back on release, so only the state needs
			// resetting.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 本类自己要收滚动事件，使用者的监听保存下来再转发
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow is flipped by 180 degrees only in the ready state.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Heights below 0 are clamped to 0, so pushing up past the top cannot give the header a
		// negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(height, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Example: header at 40 px and the finger moves 36 px down gives delta 20 and height 60;
		// with mHeaderViewHeight 50 the hint switches to ready.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the header row while it grows, so the stretch shows at the top.
		setSelection(0);
	}

	/**
	 * 松手后头部回弹：正在刷新时停在头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to animate when the header is already hidden, or when a refresh is running and
		// the header is no taller than its content height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Example: refreshing at height 200 with content height 120 animates by -80 down to 120;
		// not refreshing at height 90 animates by -90 down to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		postOnAnimation(mScrollBackStep);
	}

	private void updateFooterHeight(float delta) {
		// A positive delta is an upward pull; the state uses the new margin before clamping, e.g.
		// margin 40 plus 20 gives 60, above 50, so the hint shows ready.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			postOnAnimation(mScrollBackStep);
		}
	}

	private void startLoadMore() {
		// Reached from a release past the threshold and from footer clicks; the loading state is
		// set before onLoadMore is called.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no ACTION_DOWN seen, this gives the first move a delta of 0 rather than one
		// measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header check comes first; once the header is out, upward moves (negative delta)
			// shrink it before the list itself scrolls.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部往上拉：拉出尾部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Handles ACTION_UP, ACTION_CANCEL and any other action as the end of a touch: mLastY is
		// reset, each end may start its work, then springs back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					// Starts a refresh only when pulled past the content height and none is
					// running; resetHeaderHeight then holds the header at that height instead of
					// hiding it.
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Passing the event to super lets ListView scroll and handle clicks alongside the
		// stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored before forwarding, so onTouchEvent's bottom check uses the latest count.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
