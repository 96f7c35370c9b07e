/*
 * Adapter for the vote list, using the same header scheme as the artwork list: the first top vote
 * takes row 0 when any exist, and list rows follow shifted by one. The list-taking
 * notifyDataSetChanged overload appends the next page to the shared list and then refreshes. The
 * list view argument is not kept.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calberia.huangshan.entity.VoteBean;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 投票列表：有置顶投票时第 0 行是第一个置顶投票，其后每行一个投票的标题和日期。
 * getItem(i) 取列表第 i 项，不算置顶行（调用者已按置顶行换算位置）。
 */
public class VoteAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<VoteBean> mTopList;
	private List<VoteBean> mList;

	public VoteAdapter(Context context, List<VoteBean> topList, List<VoteBean> list, PullToRefreshListView listView) {
		mInflater = LayoutInflater.from(context);
		mTopList = topList;
		mList = list;
	}

	/** 追加下一页 */
	public void notifyDataSetChanged(List<VoteBean> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	private int top() {
		// This needs a non-null top list; an empty one gives an offset of 0.
		return mTopList.isEmpty() ? 0 : 1;
	}

	@Override
	public int getCount() {
		return top() + mList.size();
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
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// For example, with one top vote and two list items the count is 3: row 0 is the top vote
		// and row 1 is mList.get(0).
		VoteBean bean = position < top() ? mTopList.get(0) : mList.get(position - top());
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getDate());
		return convertView;
	}
}
