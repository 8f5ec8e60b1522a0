/*
 * Gallery that advances itself. start posts a runnable that moves the selection one item forward
 * every 4000 ms and reposts itself each time. destory removes it from the queue.
 */
package com.example.jdb.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页广告位：start()之后每隔几秒自动翻到下一条广告，destory()后停止
 */
public class AdsGallery extends Gallery {

	private static final int DELAY = 4000;// 自动翻页间隔(毫秒)
	/**
	 * Only reported through isRunning; it does not control the loop.
	 */
	private boolean running = false;

	private Runnable next = new Runnable() {

		@Override
		public void run() {
			// 直接选中下一条（不用Gallery的滑动动画）
			if (getCount() > 0) {
				// Selection jumps by one without a fling; with a very large adapter count, such as
				// HomeGalleryAdapter's, it keeps moving forward.
				setSelection(getSelectedItemPosition() + 1);
			}
			// The repost happens even when the gallery is empty, so the loop keeps running until
			// destory.
			postDelayed(this, DELAY);
		}
	};

	public AdsGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call starts another chain, so start should be called only once between calls to
	 * destory.
	 */
	public void start() {
		running = true;
		postDelayed(next, DELAY);
	}

	public void destory() {
		running = false;
		// removeCallbacks drops every queued copy of the runnable, stopping all chains.
		removeCallbacks(next);
	}

	public boolean isRunning() {
		return running;
	}
}
