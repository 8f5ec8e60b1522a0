/*
 * Binds Reword records to ListView rows that show a buy time, a nickname followed by 兑换了, a goods
 * name and a goods picture. The constructor makes the adapter the list's scroll listener. onScroll
 * saves the visible window and starts one wider load the first time rows are visible.
 * onScrollStateChanged passes the window to ImageUtil.loadBitmaps when idle and calls
 * ImageUtil.cancelAllTasks otherwise. getView shows a picture only when the ImageCache memory
 * cache already holds it under the composed logo address.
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
import com.example.jdb.bean.Reword;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

public class HotExchageAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Untyped list of Reword objects, which may be null. A null list yields a count of 0 and no
	 * loads.
	 */
	private List list;
	private final String TAG = "ListAdapter";
	private ImageCache imageCache;// 缓存图片
	private boolean isFirstEnter = true;// 标记系统第一次加载
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private ListView lv;

	/**
	 * The adapter takes over lv's scroll listener, so it must serve that same ListView.
	 */
	public HotExchageAdapter(Context context, List list,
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
		// The holder is filled once per inflated row. tv_item_date is bound to the tv_item_bottom
		// view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item, null);
			viewHolder.iv_item_image = (ImageView) convertView
					.findViewById(R.id.iv_item_image);
			viewHolder.tv_item_title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			viewHolder.tv_item_content = (TextView) convertView
					.findViewById(R.id.tv_item_content);
			viewHolder.tv_item_date = (TextView) convertView
					.findViewById(R.id.tv_item_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Reword reWord = (Reword) getItem(position);
		// The address is rebuilt from the logo path on each bind and stored on the item. It serves
		// as both the tag and the cache key.
		reWord.setIcon_uri("http://www.shop.example/" + reWord.getGoodsLogoPath());
		viewHolder.tv_item_title.setText(reWord.getBuyTime());
		// For example, a nickname of abc shows abc兑换了, and the goods name appears on the line
		// below.
		viewHolder.tv_item_content.setText(reWord.getNickname() + "兑换了");
		viewHolder.tv_item_date.setText(reWord.getGoodsItemName());
		viewHolder.iv_item_image.setTag(reWord.getIcon_uri());
		setImageView(reWord.getIcon_uri(), viewHolder.iv_item_image);
		Log.i(TAG, "getview---position->" + position);
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_index, tv_item_title, tv_item_content, tv_item_date;
		ImageView iv_item_image;
	}

	/**
	 * Only a cache hit updates the image view.
	 */
	private void setImageView(String imageUrl, ImageView iv) {
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当ListView静止时才去下载图片，ListView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE && list != null) {
			// The window was recorded by the most recent onScroll call.
			ImageUtil.loadBitmaps(imageCache, lv, list, mFirstVisibleItem,
					mVisibleItemCount);
		} else {
			ImageUtil.cancelAllTasks();
		}
		Log.i(TAG, "onScrollStateChanged---->");

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && mVisibleItemCount > 0 && list != null) {
			// On the first pass the count is the visible rows plus ten. For example, 6 visible
			// from 0 request 16 rows.
			ImageUtil.loadBitmaps(imageCache, lv, list, firstVisibleItem,
					mVisibleItemCount + 10);
			// Cleared so the wider first load runs only once.
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");

	}

}
