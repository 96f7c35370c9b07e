/*
 * Supplies menu rows, pairing each label from the sliding_menu_array string resource with the icon
 * at the same index in mCategoryIds.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;

public class CategoryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private String[] mCategoryString;
	/**
	 * Paired with the labels by index; the label array must not be longer than these six icons, or
	 * getView throws on the extra positions.
	 */
	private int[] mCategoryIds = {R.drawable.ic_menu_news,R.drawable.ic_menu_movie,
			R.drawable.ic_menu_live,R.drawable.ic_menu_special,R.drawable.ic_menu_report,R.drawable.ic_menu_settings};
	
	public CategoryListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCategoryString = context.getResources().getStringArray(R.array.sliding_menu_array);
	}

	@Override
	public int getCount() {
		
		// Row count follows the string array alone.
		return mCategoryString == null ? 0 : mCategoryString.length;
	}

	@Override
	public String getItem(int position) {
		
		return mCategoryString == null ? null :mCategoryString[position]; 
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Binds only positions that fall inside the label array.
		if(mCategoryString != null && mCategoryString.length > position){
			ViewHolder vHolder ;
			if(convertView == null){
				vHolder = new ViewHolder();
				// Passing the parent with false uses its layout params without attaching the row
				// yet.
				convertView = mInflater.inflate(R.layout.item_category,parent,false);
				vHolder.categoryTv = (TextView) convertView.findViewById(R.id.category_tv);
				vHolder.categoryImg = (ImageView) convertView.findViewById(R.id.category_img);
				convertView.setTag(vHolder);
			}else{
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			String category = mCategoryString[position];
			vHolder.categoryTv.setText(category);
			vHolder.categoryImg.setImageDrawable(mContext.getResources().getDrawable(mCategoryIds[position]));
			view = convertView;
		}
		
		
		return view;
	}

	private class ViewHolder{
		TextView categoryTv;
		ImageView categoryImg;
	}
}
