/*
 * Lays out adapter items from left to right and scrolls them horizontally. Drags, flings and
 * setSelection only change the target offset mNextX and request a layout. onLayout clamps mNextX
 * to the range 0 to mMaxX, removes children that have left the view, adds new ones on either side
 * and positions them all by the same shift. mLeftViewIndex and mRightViewIndex mark the adapter
 * range held as children, and mDisplayOffset is the left edge of the first child. Removed views
 * are queued and handed back to the adapter as convertView.
 */
package com.example.jdb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：适配器的条目从左到右排列，手指拖动或快速滑动时横向滚动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mLeftViewIndex = -1;// 最左边条目之前的下标
	private int mRightViewIndex = 0;// 最右边条目之后的下标
	private int mCurrentX;// 当前已滚动的距离
	private int mNextX;// 下次布局要滚动到的距离
	/**
	 * Stays at Integer.MAX_VALUE until the last adapter item has been added, so scrolling right
	 * has no limit before then.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private int mDisplayOffset = 0;// 最左边条目露出的偏移
	private int mSelection = -1;// 待定位的条目
	/**
	 * Set by the data observer and cleared by the next onLayout.
	 */
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views removed from either side wait here and are reused by either fill method.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * onChanged keeps the scroll position through mDataChanged, while onInvalidated jumps back to
	 * the start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling, so the list stops under the finger.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 横向拖动时不让外层的ScrollView抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is positive when the finger moves left, which raises the scroll offset and
			// moves the content left.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated so a leftward fling (negative velocityX) moves the offset up;
			// the fling stays within 0 to mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Child i holds adapter position mLeftViewIndex + 1 + i; for example, with
					// mLeftViewIndex 2 the first child is position 3.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};

	/**
	 * Posted after a layout so the next pass can continue a fling or apply a selection offset.
	 */
	private Runnable mRequestLayout = new Runnable() {

		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// The new adapter must not be null; the scroll state and children are cleared for it.
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No item is ever tracked as selected.
		return null;
	}

	/**
	 * 下次布局时把该条目滚动到最左边
	 */
	@Override
	public void setSelection(int position) {
		// Stored only; onLayout turns it into a scroll target.
		mSelection = position;
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		// Without layout params a child is given wrap_content width and match_parent height.
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Width may be up to the list's width and height is exactly the list's height, each
		// combined with the child's own params.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				0, params.width), getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变了：保留滚动位置，重新摆放所有条目
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// During a fling the scroller supplies the target offset.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// For example, a drag that leaves mNextX at -5 is pinned to 0, and the fling stops.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far the children move: if mCurrentX is 100 and mNextX is 130, dx is -30 and
		// every child shifts 30 pixels left; the remove, fill and position steps all use this dx
		// before mCurrentX catches up.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// The item's child index is mSelection - mLeftViewIndex - 1; for example, selection 2 with
		// mLeftViewIndex -1 gives child 2. Its left edge is added to the offset so it lands at x =
		// 0, and a selection that is not on screen is dropped.
		if (mSelection >= 0) {
			View child = getChildAt(mSelection - mLeftViewIndex - 1);
			if (child != null) {
				mNextX = mCurrentX + child.getLeft();
			}
			mSelection = -1;
			post(mRequestLayout);
		} else if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	/**
	 * Fills right from the last child's right edge first, then left from the first child's left
	 * edge; with no children both edges start at 0.
	 */
	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds items at the end until the shifted right edge reaches the view's width or the
		// adapter runs out.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			// 排到最后一个条目时才知道最大滚动距离
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// For example, with mCurrentX 100, right edge 900 and width 480, mMaxX becomes
				// 520; content narrower than the view gives 0.
				mMaxX = Math.max(mCurrentX + rightEdge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Each item is inserted at index 0, and mDisplayOffset moves left by its width so
		// positioning starts from the new first child.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A first child whose right edge, after the shift, is at or left of 0 is out of view: it
		// is recycled, the offset grows by its width and the left index moves forward.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// A last child whose left edge, after the shift, is at or beyond the width is out of view
		// on the right.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The first child starts at the shifted offset, and each following child is placed
			// directly after the previous one, from the top.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, and the gesture detector still sees every event, including
		// ones a child consumed; either one handling it counts.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
