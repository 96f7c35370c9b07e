/*
 * List adapter for a programme schedule. Each Jmd is drawn as the platform's two-line row, with
 * the name on top and the start and end times joined by " - " below.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calberia.huangshan.entity.Jmd;

import java.util.ArrayList;

/**
 * 节目单：每行节目名称和起止时间
 */
public class LiveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/** 回复里没有节目单时为 null */
	private ArrayList<Jmd> mList;

	public LiveAdapter(Context context, ArrayList<Jmd> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing. getItem and
		// getView are then never reached by the list.
		return mList == null ? 0 : mList.size();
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
		// Rows are reused by the list, and both text fields are set again below, so no old text
		// remains.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Jmd jmd = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(jmd.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(jmd.getStart_time() + " - " + jmd.getEnd_time());
		return convertView;
	}
}
