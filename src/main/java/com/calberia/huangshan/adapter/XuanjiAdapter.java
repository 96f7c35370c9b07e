/*
 * Episode list adapter: each NewsEntity row shows its title and date in the platform's two-line
 * item. It holds the caller's own list, so pages the caller appends show up once it calls
 * notifyDataSetChanged.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calberia.huangshan.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 选集：每行一集的标题和日期
 */
public class XuanjiAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/** 与调用者共用同一个列表，调用者追加后通知刷新 */
	private ArrayList<NewsEntity> mList;

	public XuanjiAdapter(Context context, ArrayList<NewsEntity> list) {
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
		// Only new rows are inflated; reused rows are refilled below for every position.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NewsEntity entity = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(entity.getDate());
		return convertView;
	}
}
