/*
 * Grid adapter for phone directory categories, with one Channel name per cell in the platform's
 * single-line item. VideoChannelAdapter reuses it for video columns.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calberia.huangshan.entity.Channel;

import java.util.List;

/**
 * 电话簿分类：每格一个分类名称
 */
public class PhoneGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Channel> mList;

	public PhoneGridAdapter(Context context, List<Channel> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getChannelName());
		return convertView;
	}
}
