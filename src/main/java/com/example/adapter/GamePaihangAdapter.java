/*
 * Binds GamePaihang records to a ranked ListView. The first three rows show a medal drawable, and
 * every later row shows its 1-based rank as text, next to a nickname, a score and a user icon. The
 * constructor makes the adapter the list's scroll listener. onScroll saves the visible window, and
 * onScrollStateChanged passes that window to ImageUtil.loadBitmaps when idle or calls
 * ImageUtil.cancelAllTasks otherwise. Icons are shown only when present in the ImageCache memory
 * cache, keyed by the composed head-portrait address.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jdb.R;
import com.example.jdb.bean.GamePaihang;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

public class GamePaihangAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Untyped list of GamePaihang objects in rank order, since a row's rank is its position. A
	 * null list gives a count of 0.
	 */
	private List list;
	private final String TAG = "GamePaihangAdapter";
	private ImageCache imageCache;// 缓存图片
	private boolean isFirstEnter = true;// 标记系统第一次加载
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private ListView lv;

	/**
	 * Setting the scroll listener here ties the adapter to lv and replaces any earlier listener.
	 */
	public GamePaihangAdapter(Context context, List list,
			ImageCache imageCache, ListView lv) {
		this.context = context;
		this.list = list;
		this.imageCache = imageCache;
		this.lv = lv;
		lv.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		// list.get throws for a position outside 0..size-1.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built once per inflated row and later fetched from the tag of the recycled
		// view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_gamepaihang_item, null);
			viewHolder.iv_no = (ImageView) convertView.findViewById(R.id.iv_no);
			viewHolder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_user_score = (TextView) convertView
					.findViewById(R.id.tv_user_score);
			viewHolder.tv_no_number = (TextView) convertView
					.findViewById(R.id.tv_no_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GamePaihang gamePaihang = (GamePaihang) getItem(position);
		// Every branch sets the visibility of both iv_no and tv_no_number. A recycled row may have
		// last shown the other kind of rank, so both must be reset.
		if (position == 0) {
			viewHolder.tv_no_number.setVisibility(View.INVISIBLE);
			viewHolder.iv_no.setBackgroundResource(R.drawable.first);
			viewHolder.iv_no.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			viewHolder.tv_no_number.setVisibility(View.INVISIBLE);
			viewHolder.iv_no.setBackgroundResource(R.drawable.second);
			viewHolder.iv_no.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			viewHolder.tv_no_number.setVisibility(View.INVISIBLE);
			viewHolder.iv_no.setBackgroundResource(R.drawable.third);
			viewHolder.iv_no.setVisibility(View.VISIBLE);
		} else {
			// Ranks past the podium show position + 1. For example, position 3 shows "4" with the
			// medal image hidden.
			viewHolder.tv_no_number.setText(String.valueOf(position + 1));
			viewHolder.iv_no.setVisibility(View.INVISIBLE);
			viewHolder.tv_no_number.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_user_name.setText(gamePaihang.getNickname());
		viewHolder.tv_user_score.setText(gamePaihang.getGameScore());
		// Without a head portrait the picture and tag are cleared so a recycled row does not show
		// another user's icon.
		if (gamePaihang.getHeadPortrait() == null) {
			gamePaihang.setIcon_uri(null);
			viewHolder.iv_user_icon.setImageBitmap(null);
			viewHolder.iv_user_icon.setTag(null);
		} else {
			// The full address is stored on the item and used as both the tag and the cache key.
			gamePaihang.setIcon_uri("http://www.shop.example/"
					+ gamePaihang.getHeadPortrait());
			viewHolder.iv_user_icon.setTag(gamePaihang.getIcon_uri());
			setImageView(gamePaihang.getIcon_uri(), viewHolder.iv_user_icon);
		}

		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_user_name, tv_user_score, tv_no_number;
		ImageView iv_user_icon, iv_no;
	}

	/**
	 * Only a cache hit changes the view. On a miss the view keeps its current bitmap.
	 */
	private void setImageView(String imageUrl, ImageView iv) {
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	/**
	 * Uses the window recorded by the latest onScroll call.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 仅当ListView静止时才去下载图片，ListView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE && list != null) {
			ImageUtil.loadBitmaps(imageCache, lv, list, mFirstVisibleItem,
					mVisibleItemCount);
		} else {
			ImageUtil.cancelAllTasks();
		}
		Log.i(TAG, "onScrollStateChanged---->");

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// These fields are refreshed on every scroll step, so an idle transition always sees the
		// current window.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && mVisibleItemCount > 0 && list != null) {
			// The first load covers ten rows beyond the visible count. For example, starting at 0
			// with 8 visible requests 18 rows.
			ImageUtil.loadBitmaps(imageCache, lv, list, firstVisibleItem,
					mVisibleItemCount + 10);
			// Cleared so this path runs only on the first onScroll call that shows rows with a
			// non-null list.
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");

	}

}
