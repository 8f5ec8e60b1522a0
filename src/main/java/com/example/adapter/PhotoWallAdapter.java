/*
 * Grid adapter for Product beans that also serves as the grid's scroll listener, since the
 * constructor registers itself on the GridView. getView fills the name and cost, builds the
 * product's icon URL into icon_uri, tags the ImageView with that URL, and shows a bitmap only when
 * it is already in the memory cache. Downloads run through ImageUtil.loadBitmaps for the visible
 * range. They start when scrolling becomes idle, and once from the first onScroll that reports
 * visible items. Any other scroll state cancels every task. onScroll stores the visible range, and
 * onScrollStateChanged reads it.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.config.Uris;
import com.example.jdb.R;
import com.example.jdb.bean.Product;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

/**
 * 商城商品网格适配器，GridView静止时才加载图片
 */
public class PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	/**
	 * Elements are cast to Product; ImageUtil.loadBitmaps also receives this same list.
	 */
	private List list;
	private final String TAG = "PhotoWallAdapter";
	private ImageCache imageCache;// 缓存图片
	/**
	 * Stays true until the first batch of downloads has started from onScroll.
	 */
	private boolean isFirstEnter = true;// 标记系统第一次加载
	/**
	 * Written on every onScroll and read by onScrollStateChanged, which gets no range of its own.
	 */
	private int mFirstVisibleItem;// 第一个可见图片的下标
	private int mVisibleItemCount;// 一屏中可见图片的数量
	private GridView gv;

	public PhotoWallAdapter(Context context, List list,
			ImageCache imageCache, GridView gv) {
		this.context = context;
		this.list = list;
		this.imageCache = imageCache;
		this.gv = gv;
		// This replaces any scroll listener already set on the grid.
		gv.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_mall_item, null);
			viewHolder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			viewHolder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			viewHolder.tv_product_need = (TextView) convertView
					.findViewById(R.id.tv_product_need);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Product product = (Product) getItem(position);
		viewHolder.tv_product_name.setText(product.getGoodsItemName());
		// The cost is shown with the currency unit appended, e.g. 300 becomes "300多宝币".
		viewHolder.tv_product_need.setText(product.getGoods_Limit_cost() + "多宝币");
		// icon_uri是商品详情和放入口袋页面从缓存中取图片用的key
		product.setIcon_uri(Uris.BASE_URI_PRODUCT_ICON + product.getGoodsLogoPath());
		// 图片地址作为tag，下载完成后据此找到要显示的ImageView
		viewHolder.iv_product.setTag(product.getIcon_uri());
		// The image is cleared first so a recycled cell does not keep showing the previous
		// product's picture while the new one is not yet cached.
		viewHolder.iv_product.setImageBitmap(null);
		// Only the cache is read here; a miss leaves the cell blank until a load started from the
		// scroll callbacks fills it.
		setImageView(product.getIcon_uri(), viewHolder.iv_product);
		return convertView;
	}

	/**
	 * 存放gridview_item视图中控件以便调用
	 */
	class ViewHolder {
		ImageView iv_product;
		TextView tv_product_name, tv_product_need;
	}

	/**
	 * 从内存缓存加载图片
	 */
	private void setImageView(String imageUrl, ImageView iv) {
		// A null bitmap means the image is not cached yet, and the ImageView is left as it is.
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	/**
	 * Idle with data loads the stored visible range; every other state cancels all tasks, and so
	 * does an idle grid whose list is null.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当GridView静止时才去下载图片，GridView滑动时取消所有正在下载的任务
		if (scrollState == SCROLL_STATE_IDLE && list != null) {
			ImageUtil.loadBitmaps(imageCache, gv, list, mFirstVisibleItem,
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
			ImageUtil.loadBitmaps(imageCache, gv, list, firstVisibleItem,
					mVisibleItemCount);
			isFirstEnter = false;
		}
		Log.i(TAG, "onScroll---->");
	}

}
