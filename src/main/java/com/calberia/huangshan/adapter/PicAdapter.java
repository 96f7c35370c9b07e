/*
 * Adapter for the artwork list with an optional header row. When topList has entries, row 0 shows
 * only the first of them and every later row shifts down by one. top() returns that offset, 0 or
 * 1, and both getCount and getView apply it.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 书画列表：有轮播图时第 0 行是第一张轮播图，其后每行一幅作品的图片和标题。
 * getItem(i) 取列表第 i 项，不算轮播行（调用者已按轮播行换算位置）；列表与调用者共用，翻页时调用者追加。
 */
public class PicAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<NewsEntity> mTopList;
	private ArrayList<NewsEntity> mList;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnFail(R.drawable.default_pic).cacheOnDisk(true).build();

	public PicAdapter(Context context, ArrayList<NewsEntity> topList, ArrayList<NewsEntity> list) {
		mInflater = LayoutInflater.from(context);
		mTopList = topList;
		mList = list;
	}

	private int top() {
		// A null top list and an empty one both give 0, so the header row disappears entirely.
		return mTopList == null || mTopList.isEmpty() ? 0 : 1;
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
			convertView = mInflater.inflate(R.layout.item_pic, parent, false);
		}
		// For example, with a header and three items the count is 4: position 0 is the header, and
		// position 2 maps to mList.get(1).
		NewsEntity entity = position < top() ? mTopList.get(0) : mList.get(position - top());
		ImageLoader.getInstance().displayImage(entity.getPhoto(), (ImageView) convertView.findViewById(R.id.pic_img), mOptions);
		((TextView) convertView.findViewById(R.id.pic_title_tv)).setText(entity.getTitle());
		return convertView;
	}
}
