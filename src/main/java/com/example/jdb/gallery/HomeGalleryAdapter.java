/*
 * Adapter for a looping ad banner. getCount reports Integer.MAX_VALUE for a non-empty list, and
 * every position is reduced modulo the ad count to find the real ad. The constructor installs a
 * selection listener that moves the FlowIndicator dot to the same index. getView builds each ad's
 * image URL and tags the ImageView with it. A cached bitmap is shown, while a miss asks
 * ImageUtil.loadBitmaps to fetch just that ad.
 */
package com.example.jdb.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.config.Uris;
import com.example.jdb.R;
import com.example.jdb.bean.Ad;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;
import com.example.widget.FlowIndicator;

import java.util.List;

/**
 * 首页广告位适配器：广告循环显示，下方的小圆点跟着当前广告走
 */
public class HomeGalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements are cast to Ad, and the same list goes to ImageUtil.loadBitmaps.
	 */
	private List list;
	private ImageCache imageCache;// 缓存图片
	private AdsGallery gallery;

	public HomeGalleryAdapter(Context context, List list, ImageCache imageCache,
			AdsGallery gallery, final FlowIndicator flowIndicator) {
		this.context = context;
		this.list = list;
		this.imageCache = imageCache;
		this.gallery = gallery;
		// 选中的广告变化时，高亮对应的点
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With 3 ads, position 7 gives 7 % 3 = 1, so the second dot is highlighted.
				flowIndicator.setSeletion(position % getList().size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 广告无限循环，位置对广告条数取余得到真正的广告
	 */
	@Override
	public int getCount() {
		// An empty list reports zero so the modulo below never divides by zero; a null list throws
		// here.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public List getList() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 4 ads, position 10 maps to index 2.
		return list.get(position % list.size());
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
					R.layout.gallery_item, parent, false);
			viewHolder.home_img = (ImageView) convertView.findViewById(R.id.home_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Ad ad = (Ad) getItem(position);
		// The URL is rebuilt on every bind from the base URI, a slash and the ad's mobile photo
		// path.
		ad.setIcon_uri(Uris.BASE_ICON_URI + "/" + ad.getMainAdPhotoMobile());
		// 图片地址作为tag，下载完成后据此找到要显示的ImageView
		viewHolder.home_img.setTag(ad.getIcon_uri());
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(ad.getIcon_uri());
		// Setting null on a miss clears whatever image a recycled view was showing.
		viewHolder.home_img.setImageBitmap(bitmap);
		if (bitmap == null) {
			// Only the single ad at the reduced index is requested, with a count of 1.
			ImageUtil.loadBitmaps(imageCache, gallery, list, position % list.size(), 1);
		}
		return convertView;
	}

	/**
	 * 存放item视图中控件以便调用
	 */
	class ViewHolder {
		ImageView home_img;
	}

}
