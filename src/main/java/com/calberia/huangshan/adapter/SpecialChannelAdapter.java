/*
 * Shows Channel entries two per row: getCount reports half the entry count rounded up, and getView
 * fills row n's left cell from entry 2n and its right cell from entry 2n+1, hiding the right cell
 * when that entry does not exist. Each cell keeps its Channel as the view tag, and a tap reads the
 * tag back and opens SingleListActivity with the Channel under the extra "category_more". Images
 * load through the shared ImageLoader with one option set that shows default_pic while loading,
 * for an empty address or on failure, and caches in memory and on disk.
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
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialChannelAdapter extends BaseAdapter {

	private static final String TAG = "SpecialListAdapter";

	private LayoutInflater mInflater;
	/**
	 * Never null after construction; row n maps to indices 2n and 2n+1 of this list, after setData
	 * has dropped the first entry.
	 */
	private List<Channel> data;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Built once and reused for every image, so all cells share the same placeholder and caching
	 * rules.
	 */
	private DisplayImageOptions mOptions;
	
	private String mChannelId;
	public SpecialChannelAdapter(Context context,List<Channel> data) {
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
	 * Keeps the given list by reference and removes its first element in place, so the caller's
	 * list loses that entry too; a null argument becomes an empty list. For example, 5 channels
	 * leave 4, shown as 2 rows.
	 */
	public void setData(List<Channel> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Channel>();
		}
		//移除第一条数据
		if(data != null && data.isEmpty() == false ){
			data.remove(0);
		}
	}

	@Override
	public int getCount() {
		int count = data.size();
		// Rows needed at two cells each, rounding up: 4 entries give 2 rows, 5 give 3 with the
		// last right cell empty, and 0 gives 0.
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
		// A recycled row already holds its child views in the tag, so the findViewById lookups run
		// only when a row is first inflated.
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
		
		// Index 2n is always in range, because getCount never reports a row past the last entry:
		// with 5 entries the last row is 2 and reads index 4.
		Channel entityLeft = data.get(position * 2);
		// The click listener reads this tag at tap time, so it opens whichever Channel the cell
		// shows now, not the one it showed when it was first bound.
		holder.leftLayout.setTag(entityLeft);
		String imageUrl =  entityLeft.getPhoto();
		imageLoader.displayImage(imageUrl, holder.leftImg, mOptions);
		// String concatenation renders a null name as the text "null" rather than throwing.
		holder.leftTitleTv.setText("" + entityLeft.getChannelName());
		String date  = entityLeft.getDate();
		holder.leftTimeTv.setText(date);
		// INVISIBLE keeps the time view's space, so rows with and without a date line up the same.
		holder.leftTimeTv.setVisibility(CommonUtils.isNull(date) ? View.INVISIBLE:View.VISIBLE);
		String leftSummary = entityLeft.getSummary();
		holder.leftSummaryTv.setText(CommonUtils.isNull(leftSummary) ? "" :leftSummary);
		
		Channel entityRight = null ;
		// A right item exists only when 2n+1 is in range, which fails only on the last row of an odd
		// count.
		if( (position * 2 + 1) < data.size()){
			entityRight = data.get(position * 2 + 1);
		}
		if(entityRight == null){
			// INVISIBLE rather than GONE keeps the right cell's space, so a lone left item stays
			// at half width.
			holder.rightLayout .setVisibility(View.INVISIBLE);
		}else{
			// Visibility must be set back explicitly, because a recycled row may have been the odd
			// last row and still be hidden.
			holder.rightLayout .setVisibility(View.VISIBLE);
			holder.rightLayout .setTag(entityRight);
			String imageUrlRight =  entityRight.getPhoto();
			imageLoader.displayImage(imageUrlRight, holder.rightImg, mOptions);
			holder.rightTitleTv.setText("" + entityRight.getChannelName());
			String rightDate  = entityRight.getDate();
			holder.rightTimeTv.setText(rightDate);
			holder.rightTimeTv.setVisibility(CommonUtils.isNull(rightDate) ? View.INVISIBLE:View.VISIBLE);
			String rightSummary = entityRight.getSummary();
			holder.rightSummaryTv.setText(CommonUtils.isNull(rightSummary) ? "" :rightSummary);
		}
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Channel  channel = (Channel) v.getTag();
				if(channel != null){
					LogUtils.i(TAG, "left channel->" + channel);
					Intent intent = new Intent(mContext,SingleListActivity.class);
					// Passing the Channel as an extra means it travels as a Serializable or
					// Parcelable value, not as a shared reference.
					intent.putExtra("category_more", channel);
					mContext.startActivity(intent);
				}
			}
		});
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Channel channel = (Channel) v.getTag();
				if(channel != null){
					LogUtils.i(TAG, "right channel->" + channel);
					Intent intent = new Intent(mContext,SingleListActivity.class);
					intent.putExtra("category_more", channel);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
 

	/**
	 * Caches the ten child views of one row so that rebinding a recycled row only updates its
	 * content.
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
