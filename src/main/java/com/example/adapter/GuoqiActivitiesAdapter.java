/*
 * Binds Act records to ListView rows for the guoqi list. Each row shows a title, a description, a
 * begin and end time, a picture, and a button that opens the record's origin address with an
 * ACTION_VIEW intent. The constructor makes the adapter the scroll listener of lv. onScroll saves
 * the visible window, and onScrollStateChanged passes it to ImageUtil.loadBitmaps when idle or
 * calls ImageUtil.cancelAllTasks otherwise. Pictures are read only from the ImageCache memory
 * cache, keyed by the address built from the small picture path.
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

public class GuoqiActivitiesAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Untyped list of Act objects, which may be null. A null list gives a count of 0 and starts no
	 * load.
	 */
	private List list;
	private final String TAG = "ActivitiesAdapter";
	private ImageCache imageCache;// 缓存图片
	private boolean isFirstEnter = true;// 标记系统第一次加载
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private ListView lv;

	/**
	 * Registering as the scroll listener here replaces any earlier listener on lv.
	 */
	public GuoqiActivitiesAdapter(Context context, List list,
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
		// Positions outside 0..size-1 make list.get throw.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and their child views cached in a holder. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_guoqiactivities_item, null);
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
		// The address is recomputed and stored on the Act on each bind. The tag and the cache
		// lookup below both use it.
		act.setIcon_uri("http://www.shop.example/" + act.getSmallPicture());
		viewHolder.et_title.setText(act.getActivity());
		viewHolder.et_content.setText(act.getDescription());
		// The bottom text is two lines, the begin time after 开始时间： and the end time after 结束时间：.
		viewHolder.et_bottom.setText("开始时间：" + act.getActivityBeginTime()
				+ "\n结束时间：" + act.getActivityEndTime());
		// The listener is replaced on every bind, so a recycled button opens the address of its
		// current Act, which is captured as final.
		viewHolder.btn_join.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse(act.getOriginDomainName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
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
	 * A cache miss leaves the image view unchanged.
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
			// The saved window comes from the last onScroll call.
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
			// The first load asks for ten more rows than are visible. For example, 5 visible rows
			// from 0 request 15 rows.
			ImageUtil.loadBitmaps(imageCache, lv, list, firstVisibleItem,
					mVisibleItemCount + 10);
			// Cleared so later onScroll calls only track the window.
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");

	}

}
