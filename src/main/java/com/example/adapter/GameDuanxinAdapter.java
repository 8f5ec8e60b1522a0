/*
 * Adapter for game-score rows from GameMsg beans, with a time and the score followed by "分". A
 * null list counts as empty. setList only replaces the reference. Each row holds its two TextViews
 * in a ViewHolder set as its tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jdb.R;
import com.example.jdb.bean.GameMsg;

import java.util.List;

/**
 * 游戏成绩记录列表适配器
 */
public class GameDuanxinAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be GameMsg objects, because getView casts them.
	 */
	private List list;

	public GameDuanxinAdapter(Context context, List list) {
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
		// Inflation and lookups happen only for new rows; recycled rows read the holder from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_gameduanxin_item, null);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_user_score = (TextView) convertView
					.findViewById(R.id.tv_user_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GameMsg gameMsg = (GameMsg) getItem(position);
		viewHolder.tv_time.setText(gameMsg.getAddTime());
		// The score is shown with the unit appended, e.g. 120 becomes "120分".
		viewHolder.tv_user_score.setText(gameMsg.getGameScore() + "分");
		return convertView;
	}

	/**
	 * 存放listview_item视图中控件以便调用
	 */
	class ViewHolder {
		TextView tv_time, tv_user_score;
	}

}
