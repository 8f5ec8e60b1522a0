/*
 * Adapter for a short horizontal list of new products that starts downloading every image as soon
 * as data is set. setList, which the constructor also calls, builds each product's icon_uri and
 * passes the whole range to ImageUtil.loadBitmaps. getView tags each ImageView with its URL,
 * clears it, and shows the bitmap only if it is already in the memory cache.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.config.Uris;
import com.example.jdb.R;
import com.example.jdb.bean.Product;
import com.example.jdb.view.HorizontalListView;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;

import java.util.List;

/**
 * 首页新品横向列表适配器，新品只有几个，设置数据时一次加载全部图片
 */
public class XinpinAdapter extends BaseAdapter {

	private Context context;
	private List list;
	private ImageCache imageCache;// 缓存图片
	private HorizontalListView hlv;

	public XinpinAdapter(Context context, List list, ImageCache imageCache,
			HorizontalListView hlv) {
		this.context = context;
		this.imageCache = imageCache;
		this.hlv = hlv;
		// setList runs last because it needs imageCache and hlv, which are assigned above.
		setList(list);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * 设置数据，并开始下载所有新品的图片
	 */
	public void setList(List list) {
		this.list = list;
		// A null list sets no URLs and starts no downloads; getCount then reports zero.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each element is cast to Product, and its icon_uri is overwritten on every
				// setList.
				Product product = (Product) list.get(i);
				// icon_uri是商品详情和放入口袋页面从缓存中取图片用的key
				product.setIcon_uri(Uris.BASE_URI_PRODUCT_ICON
						+ product.getGoodsLogoPath());
			}
			// Covers all items at once: five products give a first index of 0 and a count of 5.
			ImageUtil.loadBitmaps(imageCache, hlv, list, 0, list.size());
		}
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
					R.layout.gv_xinpin_item, parent, false);
			viewHolder.iv_gy = (ImageView) convertView.findViewById(R.id.iv_gy);
			viewHolder.tv_gy = (TextView) convertView.findViewById(R.id.tv_gy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Product product = (Product) getItem(position);
		viewHolder.tv_gy.setText(product.getGoodsItemName());
		// 图片地址作为tag，下载完成后据此找到要显示的ImageView
		viewHolder.iv_gy.setTag(product.getIcon_uri());
		// The image is cleared before the cache lookup so a reused view does not show another
		// product's picture.
		viewHolder.iv_gy.setImageBitmap(null);
		setImageView(product.getIcon_uri(), viewHolder.iv_gy);
		return convertView;
	}

	/**
	 * 存放item视图中控件以便调用
	 */
	class ViewHolder {
		ImageView iv_gy;
		TextView tv_gy;
	}

	/**
	 * 从内存缓存加载图片
	 */
	private void setImageView(String imageUrl, ImageView iv) {
		// On a miss nothing changes; the image appears only if a later bind finds it in the cache.
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

}
