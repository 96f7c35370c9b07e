/*
 * Lists comments, each row showing the username, the date and the content rendered from HTML. The
 * constructor adopts the caller's list only when it is non-empty, and notifyDataSetChanged(list)
 * appends further comments to it. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.CommentBean;
import com.calberia.huangshan.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflator;
	private List<CommentBean> mList = new ArrayList<CommentBean>();

	public CommentAdapter(Context pContext, List<CommentBean> commentList) {
		mContext = pContext;
		// An empty argument leaves the adapter's own empty list in place; a non-empty one is
		// shared, so appends also change the caller's list.
		if (ListUtil.isNotEmpty(commentList)) {
			mList = commentList;			
		}		

		mInflator = LayoutInflater.from(mContext);
		
	}

	public List<CommentBean> getList() {
		return mList;
	}

	@Override
	public int getCount() {
			// An empty list gives 0 rows, so getView is never asked for a row.
			if(mList != null && mList.size() >0){
				return mList.size();
			}else{
				return 0;
			}					
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; out-of-range positions on a non-empty list still
		// throw.
		if(mList != null && mList.size() >0){
			return mList.get(position);
		}else{
			return null;
		}		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends to the current list and refreshes; the argument must not be null.
	 */
	public void notifyDataSetChanged(List<CommentBean> list){
		this.mList.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflator
					.inflate(R.layout.comment_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
			viewHolder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
			viewHolder.downTextViewTime = (TextView) convertView.findViewById(R.id.downTextViewTime);
			viewHolder.downTextViewContent = (TextView) convertView.findViewById(R.id.downTextViewContent);					
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

				CommentBean comment = mList.get(position);
						// Made visible on each bind regardless of how the view was last used.
						viewHolder.downLayout.setVisibility(View.VISIBLE);					
						viewHolder.downTextViewTitle.setText(comment.getUsername());
						viewHolder.downTextViewTime.setText(comment.getDate());
						// Content is parsed as HTML, so its markup shows as styled text rather
						// than raw tags.
						viewHolder.downTextViewContent.setText(Html.fromHtml(comment.getContent()));
		
		return convertView;
	}

	
	class ViewHolder {
		LinearLayout downLayout;		
		TextView downTextViewTitle;
		TextView downTextViewTime;
		TextView downTextViewContent;
	}	

	
}
