/*
 * Adapter for the favourites list. Each MyCollect row shows its photo, loaded through the shared
 * image loader, plus its title and date. The caller's list is read on every call, so additions
 * appear after notifyDataSetChanged. topList is accepted but never read.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.MyCollectList.MyCollect;

import java.util.List;

/**
 * 我的收藏列表：每行图片、标题、日期
 */
public class MyFavorAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	/** 与调用者共用同一个列表，调用者追加后通知刷新 */
	private List<MyCollect> mList;
	private DisplayImageOptions mOptions;

	/**
	 * topList在调用处总是空的，所以没有顶部轮播行
	 */
	public MyFavorAdapter2(Context context, List<MyCollect> topList, List<MyCollect> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// Built once and reused for every row. The default picture covers the loading,
		// empty-address and failure cases. RGB_565 uses two bytes per pixel instead of ARGB_8888's
		// four. cacheOnDisk keeps downloaded images for later.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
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
			convertView = mInflater.inflate(R.layout.item_my_favor, parent, false);
		}
		MyCollect bean = mList.get(position);
		// This runs on every bind, including for reused rows, so the image view is given the
		// current row's picture rather than the one it showed before.
		ImageLoader.getInstance().displayImage(bean.getPhoto(),
				(ImageView) convertView.findViewById(R.id.favor_img), mOptions);
		((TextView) convertView.findViewById(R.id.favor_title_tv)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.favor_date_tv)).setText(bean.getDate());
		return convertView;
	}
}
