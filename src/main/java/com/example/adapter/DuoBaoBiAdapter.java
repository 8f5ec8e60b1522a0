/*
 * Adapter showing Record beans as currency-log rows: the activity, the amount followed by "多宝币",
 * and the date. A null list reports no rows. setList swaps data without notifying the view.
 * Recycled rows reuse a tag-stored ViewHolder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jdb.R;
import com.example.jdb.bean.Record;

import java.util.List;

/**
 * 多宝币记录列表适配器
 */
public class DuoBaoBiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each element is cast to Record when a row is bound.
	 */
	private List list;

	public DuoBaoBiAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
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
		// Lookups happen only when a row is inflated; recycled rows use the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_duobaobi_item, null);
			viewHolder.tv_xingwei = (TextView) convertView
					.findViewById(R.id.tv_xingwei);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Record record = (Record) getItem(position);
		viewHolder.tv_xingwei.setText(record.getLogActivity());
		// The amount comes first and the unit after it, e.g. 50 becomes "50多宝币".
		viewHolder.tv_money.setText(record.getLogMoney() + "多宝币");
		viewHolder.tv_date.setText(record.getLogDate());
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_xingwei, tv_money, tv_date;
	}

}
