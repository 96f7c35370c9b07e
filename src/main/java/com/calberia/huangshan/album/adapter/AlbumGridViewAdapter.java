/*
 * Grid adapter that shows a thumbnail and a checkbox for each path. A box is checked when its path
 * is in the caller's selected list; the adapter only reads that list and never changes it. Every
 * click goes to the OnItemClickListener, which must be set before the first click and must update
 * the list itself.
 */
package com.calberia.huangshan.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册图片网格，每张带选择框；勾选与否交给OnItemClickListener决定
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(CheckBox toggleButton, int position, String path, boolean isRemove);
	}

	private Context mContext;
	private ArrayList<String> mPaths;
	private ArrayList<String> mSelectedList;
	private OnItemClickListener mListener;

	public AlbumGridViewAdapter(Context context, ArrayList<String> paths, ArrayList<String> selectedList) {
		mContext = context;
		mPaths = paths;
		mSelectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
		}
		final String path = mPaths.get(position);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.album_chk);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.album_img);
		ImageLoader.getInstance().displayImage("file://" + path, imageView);
		// Recycled cells keep their old checkbox state, so it is reset from the selected list on
		// every bind.
		checkBox.setChecked(mSelectedList.contains(path));
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点图片与点选择框相同
				if (v != checkBox) {
					checkBox.toggle();
				}
				// By this point the box already shows its new state, so isRemove is true when a
				// click has just unchecked it; the listener also gets the box so it can change
				// that state.
				mListener.onItemClick(checkBox, position, path, !checkBox.isChecked());
			}
		};
		checkBox.setOnClickListener(listener);
		imageView.setOnClickListener(listener);
		return convertView;
	}
}
