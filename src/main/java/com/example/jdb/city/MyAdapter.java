/*
 * Spinner adapter that shows each MyListItem by its name. getView builds the closed spinner cell
 * and getDropDownView builds the open list's rows. Both use built-in layouts whose root is a
 * TextView, which is why the inflated view is cast directly. The list must not be null.
 */
package com.example.jdb.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 省、市、区Spinner的适配器，每一项显示MyListItem的名称
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<MyListItem> list;

	public MyAdapter(Context context, List<MyListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list has to be set before the spinner asks for its count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but not attaching keeps the spinner's layout parameters; a
			// recycled view skips inflation.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The dropdown layout differs from the closed-cell one; each is reused only for its
			// own kind of view.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
