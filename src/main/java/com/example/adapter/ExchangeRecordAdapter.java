/*
 * Binds MyExchange records to ListView rows that show a buy time, a goods name, a consumed-coin
 * line and a product picture. The constructor makes the adapter the list's scroll listener.
 * onScroll saves the first visible row and the visible count, and starts one wider load on the
 * first call that shows rows. onScrollStateChanged passes the saved window to
 * ImageUtil.loadBitmaps when the list is idle and calls ImageUtil.cancelAllTasks otherwise.
 * getView reads only the ImageCache memory cache, keyed by the composed logo address.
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
import com.example.jdb.bean.MyExchange;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Untyped list of MyExchange objects, which may be null. A null list yields a count of 0 and
	 * skips every load.
	 */
	private List list;
	private final String TAG = "ExchangeRecordAdapter";
	private ImageCache imageCache;// 缓存图片
	private boolean isFirstEnter = true;// 标记系统第一次加载
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private ListView lv;

	/**
	 * The constructor takes over lv's scroll listener, so this adapter must be set on that same
	 * ListView.
	 */
	public ExchangeRecordAdapter(Context context, List list,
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
		// Inflation and view lookup run only for a new row. A recycled row returns its holder from
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_duihuanjilu_item, null);
			viewHolder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_title_mall = (TextView) convertView
					.findViewById(R.id.tv_title_mall);
			viewHolder.tv_content_mall = (TextView) convertView
					.findViewById(R.id.tv_content_mall);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyExchange myExchage = (MyExchange) getItem(position);
		viewHolder.tv_date.setText(myExchage.getBuyTime());
		viewHolder.tv_title_mall.setText(myExchage.getGoodsItemName());
		// The coin line wraps the consumed value in fixed text. For example, getConsumeCent()
		// returning 200 shows 消耗200多宝币.
		viewHolder.tv_content_mall.setText("消耗" + myExchage.getConsumeCent()
				+ "多宝币");
		// With no logo path the picture and tag are cleared, so a recycled row keeps neither from
		// the previous row.
		if (myExchage.getGoodsLogoPath() == null) {
			myExchage.setIcon_uri(null);
			viewHolder.iv_product.setImageBitmap(null);
			viewHolder.iv_product.setTag(null);
		} else {
			// The full address is stored on the item and used as both the image tag and the
			// memory-cache key.
			myExchage.setIcon_uri("http://www.shop.example/"
					+ myExchage.getGoodsLogoPath());
			viewHolder.iv_product.setTag(myExchage.getIcon_uri());
			setImageView(myExchage.getIcon_uri(), viewHolder.iv_product);
		}
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		ImageView iv_product;
		TextView tv_date, tv_title_mall, tv_content_mall;
	}

	/**
	 * A cache hit sets the bitmap. On a miss the view keeps whatever it last displayed.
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
			// The start and count come from the last onScroll call.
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
			// The first load adds ten rows to the visible count. For example, 7 visible rows from
			// 0 request 17 rows starting at 0.
			ImageUtil.loadBitmaps(imageCache, lv, list, firstVisibleItem,
					mVisibleItemCount + 10);
			// Cleared so this wider load happens once per adapter.
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");

	}

}
