/*
 * Grid of picked image paths for an upload form. A real path shows the local file with a delete
 * button, and a null entry shows an add button instead. Button taps are reported through
 * PathListener, which must be set before the grid is shown because it is called without a check.
 * Changing mPaths and refreshing the grid are left to the caller.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已选图片的网格：每张图片带删除按钮，null项是添加按钮
 */
public class PhotoGridAdapter extends BaseAdapter {

	public interface PathListener {
		void onPathDeleted(String path);

		void onAddPath();
	}

	private Context mContext;
	private ArrayList<String> mPaths;
	private PathListener mListener;

	public PhotoGridAdapter(Context context, ArrayList<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	public void setOnPathListener(PathListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, parent, false);
		}
		final String path = mPaths.get(position);
		View delTv = convertView.findViewById(R.id.del_tv);
		View addTv = convertView.findViewById(R.id.add_tv);
		// 空地址时清掉复用行上的图片
		ImageLoader.getInstance().displayImage(path == null ? null : "file://" + path,
				(ImageView) convertView.findViewById(R.id.photo_img));
		delTv.setVisibility(path == null ? View.GONE : View.VISIBLE);
		addTv.setVisibility(path == null ? View.VISIBLE : View.GONE);
		// 只有删除和添加按钮可点，点图片本身交给网格的OnItemClickListener
		delTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onPathDeleted(path);
			}
		});
		addTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onAddPath();
			}
		});
		return convertView;
	}
}
