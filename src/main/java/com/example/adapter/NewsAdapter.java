/*
 * Binds a List of News items to ListView rows, reusing row views through a ViewHolder kept in each
 * row's tag, and shows title, description, read and like counts and a picture taken only from the
 * ImageCache memory cache. The constructor makes the adapter the ListView's scroll listener.
 * onScroll keeps the visible window in two fields, and onScrollStateChanged reads that window to
 * start ImageUtil.loadBitmaps when scrolling stops, or to cancel all tasks while it moves. getView
 * writes each row's image URL into both the News item and the ImageView tag before any picture is
 * looked up.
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

import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.News;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

/**
 * 新闻页面适配器
 */
public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private final String TAG = "NewsAdapter";
	private Context context;
	/**
	 * Raw list whose items getView casts to News, so every element must be a News.
	 */
	private List list;
	private ListView lv;
	private ImageCache imageCache;
	/**
	 * Visible window from the latest onScroll, read later by onScrollStateChanged.
	 */
	private int mFirstVisibleItem;
	private boolean isFirstEnter = true;// 是否第一次进入
	private int mVisibleItemCount;

	public NewsAdapter(Context context, List list, ImageCache imageCache,
			ListView lv) {
		super();
		this.context = context;
		this.list = list;
		this.imageCache = imageCache;
		this.lv = lv;
		// Registering here replaces any scroll listener the ListView already had.
		lv.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called.
		return list != null ? list.size() : 0;
	}

	public List getList() {
		return list;
	}

	/**
	 * Only swaps the reference and triggers no redraw by itself.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_news_item, null);

			viewHolder.et_title = (TextView) convertView
					.findViewById(R.id.et_title);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.et_content = (TextView) convertView
					.findViewById(R.id.et_content);
			viewHolder.tv_yue = (TextView) convertView.findViewById(R.id.tv_yue);
			viewHolder.tv_good = (TextView) convertView
					.findViewById(R.id.tv_good);
			convertView.setTag(viewHolder);

		} else {
			// A recycled row brings back the holder stored by setTag, so findViewById runs once
			// per inflated view.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast throws ClassCastException if the list holds anything other than News.
		News news = (News) getItem(position);

		double screenWidth = ((MyApplication) context.getApplicationContext())
				.getActivityManager().getSCREENWIDTH() - 40;

		viewHolder.et_title.setText(news.getTitle());
		viewHolder.et_content.setText(news.getDescription());
		viewHolder.tv_yue.setText("阅读(" + news.getReadCount() + ")");
		viewHolder.tv_good.setText("赞(" + news.getGoodCount() + ")");
		// A row without a small picture clears icon_uri, and the recycled ImageView's picture and tag.
		if (news.getSmallPicture() == null) {
			news.setIcon_uri(null);
			viewHolder.iv_pic.setImageResource(R.drawable.no_image);
			viewHolder.iv_pic.setTag(null);
		} else {
			// The small picture name is appended to the site root, and the result becomes
			// icon_uri.
			news.setIcon_uri("http://www.sample-portal.example/" + news.getSmallPicture());
			// The tag is set on every bind, so a recycled ImageView always carries the URL of the
			// row it now shows.
			viewHolder.iv_pic.setTag(news.getIcon_uri());
			setImageView(news.getIcon_uri(), viewHolder.iv_pic);
		}

		return convertView;
	}

	/**
	 * 从内存缓存加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	private void setImageView(String imageUrl, ImageView imageView) {

		// Only the memory cache is checked; on a miss nothing is set here, and the view keeps its
		// previous image.
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当ListView静止时才去下载图片，ListView滑动时取消所有正在下载的任务
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list != null) {
			ImageUtil.loadBitmaps(imageCache, lv, list, mFirstVisibleItem, mVisibleItemCount);
		} else {
			// Any state other than idle, such as touch scrolling or fling, cancels the tasks.
			ImageUtil.cancelAllTasks();
		}
		
		Log.i(TAG, "onScrollStateChanged---->");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored on every call so the idle handler uses the window as it was when scrolling ended.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && mVisibleItemCount > 0 && list != null) {
			// The first load asks for ten extra rows. For example, first item 0 with 6 visible
			// passes a count of 16, which also covers rows just below the screen.
			ImageUtil.loadBitmaps(imageCache, lv, list, mFirstVisibleItem, mVisibleItemCount+10);
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");
	}
	
	/**
	 * Non-static inner class that caches one row's child views.
	 */
	class ViewHolder {
		ImageView iv_shared;
		TextView et_content;
		ImageView iv_pic;
		TextView et_title;
		TextView tv_yue;
		TextView tv_good;
	}

}
