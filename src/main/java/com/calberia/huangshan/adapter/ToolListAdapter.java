/*
 * Backs a list of tool entries, each row showing a title, a time and a photo. The list is held by
 * reference and may be null, in which case getCount reports 0 and getItem returns null. Photos
 * load through the shared ImageLoader with RGB_565 bitmaps and disk caching, and rows reuse their
 * child views through a tag-held ViewHolder.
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
import com.calberia.huangshan.entity.ToolListEntity;

import java.util.List;

public class ToolListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ToolListEntity> list;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public ToolListAdapter(Context context, List<ToolListEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list = list;
		// Sets no placeholder images and no memory caching, only RGB_565 decoding and the disk
		// cache.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ToolListEntity getItem(int position) {
		// Narrows the return type to ToolListEntity, so callers need no cast.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row's XML layout params while
			// leaving the ListView to attach the row itself.
			convertView = inflater.inflate(R.layout.item_tool_list_view, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.tool_list_image);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tool_list_title);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tool_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolListEntity toolListEntity = list.get(position);
		holder.titleTv.setText(toolListEntity.getTitle());
		holder.timeTv.setText(toolListEntity.getTime());
		String url = toolListEntity.getUrl();
		final String title = toolListEntity.getTitle();
		if (!url.startsWith("http")) {
			url = "http://www.studyportal.example/" + url;
		}
		// The photo address is passed unchanged; the loader reuses disk-cached images when the
		// same address comes up again.
		mImageLoader.displayImage(toolListEntity.getPhoto(), holder.imageView, options);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleTv;
		TextView timeTv;
	}
}
