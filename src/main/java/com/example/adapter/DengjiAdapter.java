/*
 * Adapter that turns Record beans into experience-log rows: the activity, "经验" plus the experience
 * value, and the date. A null list counts as empty. setList replaces the data without notifying,
 * so callers must call notifyDataSetChanged. Row views are recycled with a ViewHolder kept in the
 * tag.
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
 * 等级（经验）记录列表适配器
 */
public class DengjiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements are cast to Record in getView; any other type throws.
	 */
	private List list;

	public DengjiAdapter(Context context, List list) {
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
		// Only a freshly inflated row looks up its views; recycled rows take them from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_zhanghaodongtaiduobaobi_item, null);
			viewHolder.tv_xingwei = (TextView) convertView
					.findViewById(R.id.tv_xingwei);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Record record = (Record) getItem(position);
		viewHolder.tv_xingwei.setText(record.getLogActivity());
		// String concatenation turns the value into text, e.g. 20 becomes "经验20".
		viewHolder.tv_state.setText("经验" + record.getLogExperience());
		viewHolder.tv_time.setText(record.getLogDate());
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_xingwei, tv_state, tv_time;
	}

}
