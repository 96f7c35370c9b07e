/*
 * Backs a one-column list of system messages. The constructor adopts the given list only when
 * ListUtil reports it non-empty and otherwise keeps its own empty list; notifyDataSetChanged(List)
 * appends further messages to whichever list is held and then refreshes. getView writes the title
 * and time into a recycled row and sets a click handler that joins a fixed site prefix with the
 * message's url field and passes the result to CommonDetailActivity.startActivityByUrl.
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
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.entity.SystemMessageBean;
import com.calberia.huangshan.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists system messages by title and time. Tapping a row opens the message page in
 * CommonDetailActivity, titled 消息详情.
 */
public class SystemMessageAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, so it stays non-null when the constructor receives a null or empty
	 * list.
	 */
	private List<SystemMessageBean.MessageObj> MessageList = new ArrayList<SystemMessageBean.MessageObj>();
	private static final String TAG = "SystemMessageAdapter";
	
	private Context mContext;
	private LayoutInflater mInflator ;
	private DisplayImageOptions options ;
	private ImageLoader imageLoader;
	
	public SystemMessageAdapter(Context pContext,List<SystemMessageBean.MessageObj> MessageList){
		this.mContext                   = pContext;
		if (ListUtil.isNotEmpty(MessageList)) {
			// Adopted by reference, so later appends in notifyDataSetChanged also grow the
			// caller's list.
			this.MessageList = MessageList;
		}
		mInflator                       = LayoutInflater.from(mContext);
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and drops transparency.
		options                         = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.default_pic)
										.showImageForEmptyUri(R.drawable.default_pic)
										.showImageOnFail(R.drawable.default_pic).bitmapConfig(Bitmap.Config.RGB_565)
										.cacheOnDisk(true).build();
		imageLoader                     = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// Reports the message count, or 0 when the list is empty.
		return ListUtil.isNotEmpty(MessageList) && MessageList != null && MessageList.size() > 0 ? MessageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return MessageList != null && MessageList.size() > 0 ? MessageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Overloads the base method: it appends the new page to the end of the current list, then
	 * calls the base notifyDataSetChanged so the list view redraws.
	 */
	public void notifyDataSetChanged(List<SystemMessageBean.MessageObj> messageList) {
		MessageList.addAll(messageList);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.message_item_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.message_title = (TextView)convertView.findViewById(R.id.message_title);
			mViewHolder.message_date = (TextView)convertView.findViewById(R.id.message_date);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Only fills the row when there are messages and the entry at this position is non-null.
		if (ListUtil.isNotEmpty(MessageList)) {
			SystemMessageBean.MessageObj mMessageObj = MessageList.get(position);
			if (mMessageObj != null) {
				mViewHolder.message_title.setText(mMessageObj.getTitle());
				// Declared final so the click listener can capture it; the listener is replaced on
				// each bind, so a recycled row opens its current message.
				final String url = "http://www.studyportal.example/" + mMessageObj.getUrl();
				final String date = mMessageObj.getTime();
				mViewHolder.message_date.setText(date);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						launchImages(url,"消息详情");
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Opens the given address in CommonDetailActivity with the given page title.
	 */
	public void launchImages(String newsUrl, String title) {
		CommonDetailActivity.startActivityByUrl(mContext, newsUrl,title);
	}
	
	class ViewHolder{
		TextView message_title;
		TextView message_date;
	}
}
