/*
 * Binds a list of Act records to ListView rows and loads their pictures only for the rows on
 * screen. Each row shows a title, a description, a join count, a picture and a button that opens
 * the record's origin address with an ACTION_VIEW intent. The constructor makes the adapter the
 * list's scroll listener. onScroll saves the visible window, and onScrollStateChanged passes that
 * window to ImageUtil.loadBitmaps or calls ImageUtil.cancelAllTasks. getView only reads the shared
 * ImageCache memory cache, using the picture address as the key and as the image view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jdb.R;
import com.example.jdb.bean.Act;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Untyped list of Act objects, which may be null. A null list gives a count of 0 and stops any
	 * load from starting.
	 */
	private List list;
	private final String TAG = "ActivitiesAdapter";
	private ImageCache imageCache;// 缓存图片
	private boolean isFirstEnter = true;// 标记系统第一次加载
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private ListView lv;

	/**
	 * Registering here replaces any scroll listener set on lv before. The adapter must therefore
	 * be built with the same ListView it serves.
	 */
	public ActivitiesAdapter(Context context, List list, ImageCache imageCache,
			ListView lv) {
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
		// position must lie in 0..size-1, because list.get throws outside that range.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById run once per row view. A recycled view returns its holder
		// from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_activities_item, null);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.et_content = (TextView) convertView
					.findViewById(R.id.et_content);
			viewHolder.et_bottom = (TextView) convertView
					.findViewById(R.id.et_bottom);
			viewHolder.btn_join = (Button) convertView
					.findViewById(R.id.btn_join);
			viewHolder.et_title = (TextView) convertView
					.findViewById(R.id.et_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Act act = (Act) getItem(position);
		// The address is rebuilt from the small picture path on every bind and stored back on the
		// Act. It then serves as both the image tag and the cache key below.
		act.setIcon_uri("http://www.shop.example/" + act.getSmallPicture());
		viewHolder.et_title.setText(act.getActivity());
		viewHolder.et_content.setText(act.getDescription());
		viewHolder.et_bottom.setText(act.getJoinCount());
		// A new listener is set on each bind, so a recycled button opens the address of the row it
		// now shows. act is final so the listener can capture it.
		viewHolder.btn_join.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse(act.getOriginDomainName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
		// The tag is set before the lookup, so it always names the item this recycled view now
		// shows.
		viewHolder.iv_pic.setTag(act.getIcon_uri());
		setImageView(act.getIcon_uri(), viewHolder.iv_pic);
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView et_title, et_content, et_bottom;
		Button btn_join;
	}

	/**
	 * Shows an image on a cache hit; on a miss the recycled view shows no_image until the loader
	 * fills it.
	 */
	private void setImageView(String imageUrl, ImageView iv) {
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.no_image);
		}
	}

	/**
	 * Uses the window saved by the most recent onScroll call.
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
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && mVisibleItemCount > 0 && list != null) {
			// The first load is widened by ten rows. For example, rows 0 to 5 visible give a start
			// of 0 and a count of 16.
			ImageUtil.loadBitmaps(imageCache, lv, list, firstVisibleItem,
					mVisibleItemCount + 10);
			// Cleared after the first load, so later onScroll calls only record the window.
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");

	}

}
