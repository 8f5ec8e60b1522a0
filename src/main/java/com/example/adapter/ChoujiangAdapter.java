/*
 * Binds a list of Choujiang beans to rows showing a nickname, "抽中了" plus the prize name, and a
 * time. A null list is treated as empty. setList only swaps the reference, so the list redraws
 * after notifyDataSetChanged. Rows are reused through a ViewHolder stored in each row's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jdb.R;
import com.example.jdb.bean.Choujiang;

import java.util.List;

/**
 * 获奖名单列表适配器
 */
public class ChoujiangAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw List; each element is cast to Choujiang in getView, so any other element type throws
	 * ClassCastException there.
	 */
	private List list;

	public ChoujiangAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not asked for any position.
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
		// A new row is inflated and its three TextViews cached in the tag; a recycled row reuses
		// the cached holder and skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_duihuanjilu_mall_item, null);
			viewHolder.tv_item_title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			viewHolder.tv_item_content = (TextView) convertView
					.findViewById(R.id.tv_item_content);
			viewHolder.tv_item_bottom = (TextView) convertView
					.findViewById(R.id.tv_item_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null only when the list is null, which getCount already turns into zero
		// rows.
		Choujiang choujiang = (Choujiang) getItem(position);
		viewHolder.tv_item_title.setText(choujiang.getNickname());
		// Shows the fixed prefix "抽中了" followed by the prize name, for example "抽中了" plus
		// "T-shirt".
		viewHolder.tv_item_content.setText("抽中了" + choujiang.getGoodsItemName());
		viewHolder.tv_item_bottom.setText(choujiang.getGetDateTime());
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_item_title, tv_item_content, tv_item_bottom;
	}

}
