/*
 * Shows a list of Channel entries, each row giving the channel name and loading its photo with the
 * default_pic drawable as fallback. It reuses news_item_layout with the top banner section hidden.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {
	private Context mContext;
	
	private LayoutInflater mInflator;
	private List<Channel> mCategoryMores = new ArrayList<Channel>();
	
	private DisplayImageOptions mOptions;
	
	/**
	 * Shared loader singleton.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public CircleListAdapter(Context context,List<Channel> list){
		mContext = context;
		// Keeps the caller's list by reference and may hold null; getCount, getItem and getView
		// check for null.
		mCategoryMores = list;
		mInflator =  LayoutInflater.from(mContext);
		mOptions = new DisplayImageOptions.Builder()
				 .showImageOnLoading(R.drawable.default_pic)
				 .showImageForEmptyUri(R.drawable.default_pic)
				 .showImageOnFail(R.drawable.default_pic)
				 .bitmapConfig(Bitmap.Config.RGB_565)
				 .cacheOnDisk(true)
				 .build();
	}
	@Override
	public int getCount() {
		
		return mCategoryMores == null ? 0 : mCategoryMores.size();
	}

	@Override
	public Channel getItem(int position) {
		return mCategoryMores == null ? null : mCategoryMores.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Binds only positions inside the list.
		if(mCategoryMores != null && !mCategoryMores.isEmpty() && mCategoryMores.size() > position){
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflator
						.inflate(R.layout.news_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
				// Hidden once at inflation; since every row view is created here, recycled rows
				// keep the banner hidden.
				viewHolder.topLayout.setVisibility(View.GONE);
				viewHolder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
				viewHolder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);	
				viewHolder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
				viewHolder.downTextViewContent = (TextView) convertView.findViewById(R.id.downTextViewContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Channel categoryMore = mCategoryMores.get(position); 
			viewHolder.downTextViewTitle.setText(categoryMore.getChannelName());
			// Concatenating with "" always passes a String; a null photo becomes the text "null"
			// rather than null.
			mImageLoader.displayImage(categoryMore.getPhoto()+"", viewHolder.downImageView, mOptions);
			// dateTv is never bound to a view in this layout
			if (viewHolder.dateTv != null) {
				viewHolder.dateTv.setText(categoryMore.getDate()+"");
			}
			view = convertView;
		}
		
		return view;
	}

	private class ViewHolder {
		FrameLayout topLayout;
		
		LinearLayout downLayout;
		ImageView downImageView;
		TextView downTextViewTitle;
		TextView downTextViewContent;
		TextView dateTv;
	}	
}
