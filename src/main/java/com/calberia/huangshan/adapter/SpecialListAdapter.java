/*
 * Shows NewsEntity items two per row in the same paired layout: getCount reports half the entries
 * rounded up, and row n reads entries 2n and 2n+1, hiding the right cell when the count is odd.
 * Each cell stores its NewsEntity as the view tag, and a tap opens NewsDetailActivity with that
 * entity, the type "news" and the channel id set through setChannelId. Images load through the
 * shared ImageLoader, with default_pic shown while loading, for an empty address or on failure,
 * and caching in memory and on disk.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialListAdapter extends BaseAdapter {

	private static final String TAG = "SpecialListAdapter";

	private LayoutInflater mInflater;
	/**
	 * Never null after setData; the first element of any supplied list has already been removed,
	 * so indices 2n and 2n+1 give the two cells of row n.
	 */
	private List<NewsEntity> data;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	
	/**
	 * Read only when a cell is tapped and sent as the "channelid" extra; it stays null until
	 * setChannelId is called.
	 */
	private String mChannelId;
	public SpecialListAdapter(Context context,ArrayList<NewsEntity> data) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		setData(data);
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
	public  void setChannelId(String channelId){
		this.mChannelId = channelId;
	}
	/**
	 * Stores the caller's ArrayList itself and removes its element 0 in place, so that entry is
	 * gone from the caller's list as well; null becomes an empty list. For example, 7 items leave
	 * 6, which make 3 rows.
	 */
	public void setData(ArrayList<NewsEntity> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<NewsEntity>();
		}
		//移除第一条数据
		if(data != null && data.isEmpty() == false ){
			data.remove(0);
		}
	}

	@Override
	public int getCount() {
		int count = data.size();
		// Rounds up so an odd leftover gets its own row: 6 entries give 3 rows, 7 give 4.
		return count % 2 == 0 ? count / 2 : count / 2 + 1 ;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with a null parent ignores the root's layout params from the XML; the holder
		// is created only for new rows and fetched from the tag otherwise.
		if (convertView == null) { 
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.special_list_item, null);
			holder.leftLayout =  convertView.findViewById(R.id.left_layout);
			holder.leftImg = (ImageView) convertView.findViewById(R.id.left_img);
			holder.leftTitleTv = (TextView) convertView .findViewById(R.id.left_title_tv);
			holder.leftTimeTv = (TextView) convertView .findViewById(R.id.left_time_tv);
			holder.leftSummaryTv = (TextView) convertView .findViewById(R.id.left_summary_tv);
			holder.rightLayout = convertView.findViewById(R.id.right_layout) ;
			holder.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
			holder.rightTitleTv = (TextView) convertView .findViewById(R.id.right_title_tv);
			holder.rightTimeTv = (TextView) convertView .findViewById(R.id.right_time_tv);
			holder.rightSummaryTv = (TextView) convertView .findViewById(R.id.right_summary_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Safe for every row getCount reports: with 7 entries the last row, 3, reads index 6.
		NewsEntity entityLeft = data.get(position * 2);
		holder.leftLayout.setTag(entityLeft);
		String imageUrl =  entityLeft.getPhoto();
		imageLoader.displayImage(imageUrl, holder.leftImg, mOptions);
		holder.leftTitleTv.setText("" + entityLeft.getTitle());
		String date  = entityLeft.getDate();
		holder.leftTimeTv.setText(date);
		holder.leftTimeTv.setVisibility(CommonUtils.isNull(date) ? View.INVISIBLE:View.VISIBLE);
		// Concatenation turns a null summary into the text "null" instead of an empty field.
		holder.leftSummaryTv.setText("" + entityLeft.getSummary());
		
		NewsEntity entityRight = null ;
		// The right entry exists only when 2n+1 is in range, which fails only on the last row of
		// an odd count.
		if( (position * 2 + 1) < data.size()){
			entityRight = data.get(position * 2 + 1);
		}
		if(entityRight == null){
			holder.rightLayout .setVisibility(View.INVISIBLE);
		}else{
			// Reset to VISIBLE because the recycled row may have been an odd last row with its
			// right cell hidden.
			holder.rightLayout .setVisibility(View.VISIBLE);
			holder.rightLayout .setTag(entityRight);
			String imageUrlRight =  entityRight.getPhoto();
			imageLoader.displayImage(imageUrlRight, holder.rightImg, mOptions);
			holder.rightTitleTv.setText("" + entityRight.getTitle());
			String rightDate  = entityRight.getDate();
			holder.rightTimeTv.setText(rightDate);
			holder.rightTimeTv.setVisibility(CommonUtils.isNull(rightDate) ? View.INVISIBLE:View.VISIBLE);
			holder.rightSummaryTv.setText("" + entityRight.getSummary());
		}
		// A new listener is attached on each bind, but it reads the entity from the tag at tap
		// time, so it always matches the content on screen.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsEntity newsEntity = (NewsEntity) v.getTag();
				if(newsEntity != null){
					LogUtils.i(TAG, "left newsEntity->" + newsEntity);
					Intent intent = new Intent(mContext,NewsDetailActivity.class);
					intent.putExtra("newsBean", newsEntity);
					intent.putExtra("type", "news");
					// Sends whatever channel id is current at tap time, not the value held when
					// the row was bound.
					intent.putExtra("channelid", mChannelId);
					mContext.startActivity(intent);
				}
			}
		});
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsEntity newsEntity = (NewsEntity) v.getTag();
				if(newsEntity != null){
					LogUtils.i(TAG, "right newsEntity->" + newsEntity);
					Intent intent = new Intent(mContext,NewsDetailActivity.class);
					intent.putExtra("newsBean", newsEntity);
					intent.putExtra("type", "news");
					intent.putExtra("channelid", mChannelId);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
 

	/**
	 * Holds the left and right cell views of one row so that rebinding skips the view lookups.
	 */
	private class ViewHolder {
		View leftLayout ;
		ImageView leftImg;
		TextView leftTitleTv;
		TextView leftTimeTv;
		TextView leftSummaryTv;
		View rightLayout;
		ImageView rightImg;
		TextView rightTitleTv;
		TextView rightTimeTv;
		TextView rightSummaryTv;
	}
}
