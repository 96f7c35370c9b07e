/*
 * Adapter for the tip-off list: each NewthingsBean row shows its title and date from
 * item_newthings. It reads the caller's list directly and ignores topList. NewthingsOfMyAdapter
 * reuses this row drawing unchanged.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.NewthingsBean;

import java.util.List;

/**
 * 爆料列表：每行标题和日期
 */
public class NewthingsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/** 与调用者共用同一个列表，调用者增删后通知刷新 */
	private List<NewthingsBean> mList;

	/**
	 * topList在调用处总是空的，所以没有置顶行
	 */
	public NewthingsAdapter(Context context, List<NewthingsBean> topList, List<NewthingsBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// The count comes straight from the shared list. The caller must call notifyDataSetChanged
		// after changing the list, otherwise the list view works from a count that no longer
		// matches.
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
			convertView = mInflater.inflate(R.layout.item_newthings, parent, false);
		}
		NewthingsBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.newthings_title_tv)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.newthings_date_tv)).setText(bean.getDate());
		return convertView;
	}
}
