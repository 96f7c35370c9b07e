/*
 * Feeds a list whose first row, when topList has entries, is a swipeable image carousel of those
 * entries, and whose other rows each show one collected item's photo, title and price. Binding the
 * carousel row rebuilds viewList with one ImageView per top entry, and the inner pageAdapter
 * serves those views as pages. onPageSelected records the current page in top_position. A single
 * tap on the pager opens NewsDetailActivity with the top entry at that index, plus a "toFlag"
 * extra taken from setFrom.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.utils.StringUtil;
import com.calberia.huangshan.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class AccommodationAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener{
	/**
	 * Shows the yikao_mo drawable while loading, for an empty URI and on failure; decodes as
	 * RGB_565 and caches on disk.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;
	private Context mContext;
	private LayoutInflater mInflator;
	/**
	 * Non-empty topList adds one carousel row at position 0, shifting every mList row down by one.
	 */
	private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
	private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();
	/**
	 * Shared between getView and pageAdapter; rebuilt each time the carousel row is bound, so the
	 * pager's page count follows topList.
	 */
	private List<ImageView> viewList = new ArrayList<ImageView>();
	/**
	 * Only "travel" and "food" are passed on as toFlag; the default "" and any other value send
	 * "news".
	 */
	private String from = "";
	/**
	 * Index into topList used by the tap handler; reset to 0 on each carousel bind and updated by
	 * onPageSelected.
	 */
	private int top_position = 0;

	/**
	 * An empty list argument leaves the adapter's own empty ArrayList in place; a non-empty one is
	 * shared by reference, so later appends also change the caller's list.
	 */
	public AccommodationAdapter(Context pContext, List<MyCollectList.MyCollect> TopList, List<MyCollectList.MyCollect> collectList) {
		mContext = pContext;
		if (ListUtil.isNotEmpty(TopList)) {
			topList = TopList;			
		}		
		if (ListUtil.isNotEmpty(collectList)) {
			mList = collectList;			
		}		
		mInflator = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.yikao_mo)
		.showImageForEmptyUri(R.drawable.yikao_mo)
		.showImageOnFail(R.drawable.yikao_mo).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<MyCollectList.MyCollect> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		if(ListUtil.isNotEmpty(topList)){
			if(mList != null && mList.size() >0){
				if(mList != null && mList.size() >0){
					return mList.size()+1;
				}else{
					return 1;
				}
			}else{
				return 1;
			}
			
		}else{		
			if(mList != null && mList.size() >0){
				return mList.size();
			}else{
				return 0;
			}					
		}		
	}

	/**
	 * Indexes mList past the header row when there is one, as getView does; returns null for the
	 * header row or when mList is empty.
	 */
	@Override
	public Object getItem(int position) {
		position = ListUtil.isNotEmpty(topList) ? position - 1 : position;
		if(mList != null && mList.size() >0 && position >= 0){
			return mList.get(position);
		}else{
			return null;
		}		
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw row position, counting the carousel row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflator
					.inflate(R.layout.my_order_list_item_layout, null);
			viewHolder = new ViewHolder();
			
			viewHolder.newsGallery = (ChildViewPager) convertView.findViewById(R.id.newsGallery);
			viewHolder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator_news);
			viewHolder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
			viewHolder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);
			
			viewHolder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
			viewHolder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);	
			viewHolder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
			viewHolder.downTextViewContent = (TextView) convertView.findViewById(R.id.downTextViewContent);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		if(ListUtil.isNotEmpty(topList)){
			if(position == 0){
				viewHolder.downLayout.setVisibility(View.GONE);
				if(ListUtil.isNotEmpty(topList)){
					// Clearing first keeps the pages in step with topList; without it each rebind
					// would append duplicate pages.
					viewList.clear();
					viewHolder.topLayout.setVisibility(View.VISIBLE);		
					for(MyCollectList.MyCollect favorBean : topList){
						ImageView image = new ImageView(mContext);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						// An entry with no photo gets the placeholder directly instead of going
						// through the image loader.
						if(StringUtil.isNotEmpty(favorBean.getPhoto())){
							imageLoader.displayImage(favorBean.getPhoto(), image, options);
						}else{
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							image.setImageResource(R.drawable.yikao_mo);
						}						
						viewList.add(image);
					}
					// Set after viewList is filled, since pageAdapter reads its size and items.
					viewHolder.newsGallery.setAdapter(pageAdapter);
					// Matches the pager's first page, so a tap before any swipe opens topList's
					// first entry.
					top_position = 0;
					viewHolder.indicator.setViewPager(viewHolder.newsGallery);
					// The listener is registered on the indicator bound to this pager, so page
					// changes reach onPageSelected through it.
					viewHolder.indicator.setOnPageChangeListener(this);
					viewHolder.newsGallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
						
						@Override
						public void onSingleTouch(View v) {
							Intent intent = new Intent(mContext, NewsDetailActivity.class);
							intent.putExtra("newsBean", topList.get(top_position));
							if("travel".equals(from) || "food".equals(from)){
								intent.putExtra("toFlag", from);
							}else{
								intent.putExtra("toFlag", "news");
							}
							mContext.startActivity(intent);
						}
					});
					
					return convertView;
				}else{
					viewHolder.topLayout.setVisibility(View.GONE);
				}
			}else{
				// Subtracts one for the carousel row: list position 1 maps to mList index 0.
				MyCollectList.MyCollect favorBean = mList
						.get(position-1);
				viewHolder.topLayout.setVisibility(View.GONE);
				viewHolder.downLayout.setVisibility(View.VISIBLE);						
				if(StringUtil.isNotEmpty(favorBean.getPhoto())){			
					// In this branch a missing photo hides the whole image container instead of
					// showing a placeholder.
					viewHolder.relativeLayout.setVisibility(View.VISIBLE);
					String url = favorBean.getPhoto();								
					// Tags the image view with the URL it is meant to show.
					viewHolder.downImageView.setTag(url);
					imageLoader.displayImage(url, viewHolder.downImageView, options);
				}else{
					viewHolder.relativeLayout.setVisibility(View.GONE);
				}
				viewHolder.downTextViewTitle.setText(favorBean.getTitle());
				viewHolder.downTextViewContent.setText(favorBean.getPrice());
			}
	
		}else{
			// Without a carousel row, positions map straight onto mList.
			MyCollectList.MyCollect favorBean = mList.get(position);	
			viewHolder.topLayout.setVisibility(View.GONE);
			viewHolder.downLayout.setVisibility(View.VISIBLE);	
			if(StringUtil.isNotEmpty(favorBean.getPhoto())){
				String url = favorBean.getPhoto();	
				// The scale type is set on each bind because a recycled view may carry FIT_CENTER
				// from a row without a photo.
				viewHolder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.downImageView.setTag(url);
				imageLoader.displayImage(url, viewHolder.downImageView, options);
			}else{
				viewHolder.downImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				viewHolder.downImageView.setImageResource(R.drawable.yikao_mo);
			}					
			viewHolder.downTextViewTitle.setText(favorBean.getTitle());
			viewHolder.downTextViewContent.setText(favorBean.getPrice());
			viewHolder.downTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
		}
			
		
		return convertView;
	}
	
	/**
	 * Appends to mList rather than replacing it, then refreshes; the list argument must not be
	 * null, since addAll throws on null.
	 */
	public void notifyDataSetChanged(List<MyCollectList.MyCollect> list){
		this.mList.addAll(list);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Cached in the row view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ChildViewPager newsGallery;
		CirclePageIndicator indicator;
		FrameLayout topLayout;
		TextView topTitle;
		
		LinearLayout downLayout;
		ImageView downImageView;
		TextView downTextViewTitle;
		TextView downTextViewContent;
		RelativeLayout relativeLayout;
	}	

	@Override
	public void onPageScrollStateChanged(int arg0) {
			
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tap handler pointed at the page currently shown.
		top_position = position;
		
	}
	
	/**
	 * Each page is an ImageView from viewList itself, so isViewFromObject can compare by identity,
	 * and instantiateItem and destroyItem add and remove that same view.
	 */
	private PagerAdapter pageAdapter = new PagerAdapter() {
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
						
		}
		
		@Override
		public Parcelable saveState() {
			
			// Returns no state, so no page state is restored.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
						
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		
		@Override
		public int getCount() {
			
			return viewList.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager) container).removeView(viewList.get(position)); 
		}
		
		@Override
		public void finishUpdate(View container) {
						
		}
	};
	
	public  void setFrom(String from){
		this.from = from;
		
	}
	
}
