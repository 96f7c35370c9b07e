package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calberia.huangshan.entity.Channel;

import java.util.ArrayList;

/**
 * 点播栏目：每行一个栏目名称
 */
public class VideoChannelAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Channel> mList;

	public VideoChannelAdapter(Context context, ArrayList<Channel> list) {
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
