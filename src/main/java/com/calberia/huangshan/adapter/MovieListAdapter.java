/*
 * Lays out channel entries two per row, left and right, each with photo, name, date and summary,
 * and opens the movie detail screen with the tapped entry's list URL, summary and name. setData
 * fixes the backing list and drops its first entry before rows are counted, and getView maps row n
 * to entries 2n and 2n+1. Each half stores its entry as its view tag and the click listeners read
 * it back, so a recycled row opens the entry currently bound to it.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewMovieDetailActivity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieListAdapter extends BaseAdapter {
	
	private final static String TAG = "MovieListAdapter";
	
	private String mChannelId;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private List<Channel> data;
	private DisplayImageOptions mOptions;

	public MovieListAdapter(Context context, ArrayList<Channel> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		setData(data);
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic)
			.showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnFail(R.drawable.default_pic)
			.cacheInMemory(true)
			.cacheOnDisk(true).build();
	}
	
	public void setChannelId(String channelId) {
		this.mChannelId = channelId;
	}
	
	/**
	 * Keeps the given list itself, or a new empty one for null, and removes element 0 from it, so
	 * the caller's list also loses its first entry: a list of 6 leaves 5 entries here.
	 */
	public void setData(ArrayList<Channel> data) {
		if(data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Channel>();
		}
		if(data != null && !data.isEmpty()) {
			data.remove(0);
		}
	}

	@Override
	public int getCount() {
		int size = data.size();
		// Two entries per row, rounding up: 5 entries give 3 rows, 4 give 2, 0 give 0.
		return size % 2 == 0 ? size / 2 : size / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_list_item, null);
			holder.leftLayout = convertView.findViewById(R.id.left_layout);
			holder.leftImg = (ImageView) convertView.findViewById(R.id.left_img);
			holder.leftTitleTv = (TextView) convertView.findViewById(R.id.left_title_tv);
			holder.leftTimeTv = (TextView) convertView.findViewById(R.id.left_time_tv);
			holder.leftSummaryTv = (TextView) convertView.findViewById(R.id.left_summary_tv);
			holder.rightLayout = convertView.findViewById(R.id.right_layout);
			holder.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
			holder.rightTitleTv = (TextView) convertView.findViewById(R.id.right_title_tv);
			holder.rightTimeTv = (TextView) convertView.findViewById(R.id.right_time_tv);
			holder.rightSummaryTv = (TextView) convertView.findViewById(R.id.right_summary_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row n's left half always has an entry because getCount rounds up: with 5 entries, row 2
		// shows index 4 on the left.
		Channel entityLeft = data.get(position * 2);
		holder.leftLayout.setTag(entityLeft);
		String imageUrl = entityLeft.getPhoto();
		imageLoader.displayImage(imageUrl, holder.leftImg, mOptions);
		// Concatenating with "" shows the text "null" for a null name instead of failing.
		holder.leftTitleTv.setText("" + entityLeft.getChannelName());
		String date = entityLeft.getDate();
		holder.leftTimeTv.setText(date);
		// The time view collapses when CommonUtils.isNull judges the date empty.
		holder.leftTimeTv.setVisibility(CommonUtils.isNull(date) ? View.GONE : View.VISIBLE);
		String leftSummay = entityLeft.getSummary();
		holder.leftSummaryTv.setText(CommonUtils.isNull(leftSummay) ? "" : leftSummay);
		
		Channel entityRight = null;
		// An odd entry count leaves the last row without a right entry.
		if(position * 2 + 1 < data.size()) {
			entityRight = data.get(position * 2 + 1);
		}
		
		if(entityRight == null) {
			// INVISIBLE rather than GONE keeps the right half's space in the row, and the null tag
			// makes a tap there do nothing.
			holder.rightLayout.setVisibility(View.INVISIBLE);
			holder.rightLayout.setTag(null);
		} else {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setTag(entityRight);
			String imageUrlRight = entityRight.getPhoto();
			imageLoader.displayImage(imageUrlRight, holder.rightImg, mOptions);
			holder.rightTitleTv.setText("" + entityRight.getChannelName());
			String rightDate = entityRight.getDate();
			holder.rightTimeTv.setText(rightDate);
			holder.rightTimeTv.setVisibility(CommonUtils.isNull(rightDate)? View.GONE : View.VISIBLE);
			String rightSummay = entityRight.getSummary();
			holder.rightSummaryTv.setText(CommonUtils.isNull(rightSummay) ? "" : rightSummay);
			
			holder.rightLayout.setTag(entityRight);
		}
			
		
		// Listeners are attached on every bind but take the entry from the clicked view's tag, so
		// they need no captured position.
		holder.leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Channel entity = (Channel) v.getTag();
				if(entity != null) {
					Intent intent = new Intent(mContext, NewMovieDetailActivity.class);
					intent.putExtra("url", entity.getListUrl());
					intent.putExtra("summary", entity.getSummary());
					intent.putExtra("channel", entity.getChannelName());
					mContext.startActivity(intent);
				}
			}
		});
		
		holder.rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Channel entity = (Channel) v.getTag();
				if(entity != null) {
					Intent intent = new Intent(mContext, NewMovieDetailActivity.class);
					intent.putExtra("url", entity.getListUrl());
					intent.putExtra("summary", entity.getSummary());
					intent.putExtra("channel", entity.getChannelName());
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
    private class ViewHolder {
        View leftLayout;
        ImageView leftImg;
        TextView leftTitleTv; // 名称
        TextView leftTimeTv; // 时间
        TextView leftSummaryTv; // 简介
        View rightLayout;
        ImageView rightImg;
        TextView rightTitleTv; // 名称
        TextView rightTimeTv; // 时间
        TextView rightSummaryTv; // 简介
    }

}
