/*
 * Lists School entries by channel name. Tapping a name passes that entry's channel ID, parsed as
 * an int, to the AcademyChangeListener given through setListener. The constructor adopts the
 * caller's list only when it is non-empty, and notifyDataSetChanged(list) appends to it.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.School;
import com.calberia.huangshan.listener.AcademyChangeListener;
import com.calberia.huangshan.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {
	private Context mContext;
	private static final String TAG = "NewsAdapter";

	private LayoutInflater mInflator;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Replaced by the constructor argument only when that is non-empty; otherwise the adapter owns
	 * this empty list.
	 */
	private List<School> SchoolList = new ArrayList<School>();

	private int top_position = 0;

	public CountryAdapter(Context pContext, List<School> SchoolList) {
		mContext = pContext;
		if (ListUtil.isNotEmpty(SchoolList)) {
			this.SchoolList = SchoolList;			
		}		

		mInflator = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic)
		.showImageOnFail(R.drawable.default_pic).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
			// Gives the list size, or 0 when the list is empty.
			if(ListUtil.isNotEmpty(SchoolList)){
				if(SchoolList != null && SchoolList.size() >0){
					return SchoolList.size();
				}else{
					return 0;
				}					
			}else{
				return 0;
			}								
	}

	@Override
	public Object getItem(int position) {
		if(SchoolList != null && SchoolList.size() >0){
			return SchoolList.get(position);
		}else{
			return null;
		}		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends rather than replaces, then refreshes; the argument must not be null.
	 */
	public void notifyDataSetChanged(List<School> list){
		this.SchoolList.addAll(list);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflator
					.inflate(R.layout.country_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.country_item = (TextView) convertView.findViewById(R.id.country_name);			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(ListUtil.isNotEmpty(SchoolList)){			
				final School school = SchoolList.get(position);
				// Parsed at bind time so the click handler captures a final int; a channel ID that
				// is not a decimal integer throws NumberFormatException here and fails the bind.
				final int Channelid = Integer.parseInt(school.getChannelID());
				if(school != null){
					viewHolder.country_item.setText(school.getChannelName());
					// A new listener is set on every bind, so a recycled view reports the ID of
					// the row it now shows.
					viewHolder.country_item.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The listener must be set through setListener before any tap; only
							// the channel ID varies, and the other arguments are fixed at 0, 0, 0
							// and false.
							Listener.ChangeCategory(0, 0, 0, false, Channelid);
						}
					});
				}
			
					
		}
				
		return convertView;
	}
	
	class ViewHolder {
		TextView country_item;

	}

	/**
	 * Stays null until setListener is called.
	 */
	private AcademyChangeListener Listener;
	
	public AcademyChangeListener getListener() {
		return Listener;
	}

	public void setListener(AcademyChangeListener listener) {
		Listener = listener;
	}
}
