/*
 * Binds a list of Major entries to rows that each show a name, with a check image visible only on
 * the row whose Major equals the one chosen through setSelected. Rows are recycled through a
 * ViewHolder kept in the view tag, and a null major list counts as empty.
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
import com.calberia.huangshan.entity.Major;

import java.util.List;

public class MajorListAdapter extends BaseAdapter {

	private final static String TAG = "MajorListAdapter";
	
	private Context mContext;
	private List<Major> mMajors;
	private LayoutInflater mInflater;
	/**
	 * Compared with equals against each row's Major; null means no row shows the check image.
	 */
	private Major mSelectedMajor;
	
	public MajorListAdapter(Context context, List<Major> majors) {
		this.mContext = context;
		this.mMajors = majors;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mMajors == null ? 0 : mMajors.size();
	}

	@Override
	public Object getItem(int position) {
		return mMajors == null ? null : mMajors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list or an out-of-range position returns null instead of a row view.
		if(mMajors == null || mMajors.isEmpty() || mMajors.size() <= position) return null;
		
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.major_score_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Major major = mMajors.get(position);
		holder.nameTv.setText(major.getName());
		if(mSelectedMajor != null && mSelectedMajor.equals(major)) {
			holder.selectedImg.setVisibility(View.VISIBLE);
		} else {
			holder.selectedImg.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Redraws the visible rows so the check moves at once; passing null clears it from every row.
	 */
	public void setSelected(Major major) {
		mSelectedMajor = major;
		notifyDataSetChanged();
	}
	
    private class ViewHolder {
        TextView nameTv;
        ImageView selectedImg;
    }
}
