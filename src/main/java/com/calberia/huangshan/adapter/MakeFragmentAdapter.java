/*
 * Feeds a list whose first row, when a top list is present, is a swipeable image carousel, and
 * whose other rows each show one collected item's photo, title and price. Each time row 0 is
 * bound, getView rebuilds the carousel's ImageViews into viewList, and the inner PagerAdapter
 * serves those same views to the pager. The page reported through onPageSelected is kept in
 * top_position, so a single tap on the carousel opens the detail screen for the picture on screen.
 * More items can be appended later through notifyDataSetChanged(List), and setFrom decides the
 * flag passed to that screen.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.MyCollectList.MyCollect;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.utils.StringUtil;
import com.calberia.huangshan.view.ChildViewPager;
import com.calberia.huangshan.view.ChildViewPager.OnSingleTouchListener;

import java.util.ArrayList;
import java.util.List;

public class MakeFragmentAdapter extends BaseAdapter implements
	OnPageChangeListener
{
	/**
	 * 要显示在listview上面的ViewPage的元素，即有滚动效果的图片
	 */
	private List<MyCollect> topList = new ArrayList<MyCollect>();
	/**
	 * 要显示在listview在ViewPage下面的元素,即正常的listview要显示的内容
	 */
	private List<MyCollect> mList = new ArrayList<MyCollect>();

	/**
	 * Carousel pages built from topList on the last bind of row 0; the pager adapter adds and
	 * removes these exact instances.
	 */
	private List<ImageView> viewList = new ArrayList<ImageView>();
	ImageLoader imageLoader;
	private LayoutInflater mInflator;
	private Context mContext;
	/**
	 * 来源标识：travel 或 food 原样传递，其他值按 news 处理
	 */
	private String from = "";
	/**
	 * 展示的TOP图片的index
	 */
	private int top_position = 0;
	DisplayImageOptions options;
	/**
	 * 实现ViewPager类的自定义适配器
	 */
	private PagerAdapter pageAdapter = new PagerAdapter()
	{

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The pages are the ImageViews themselves, so the key returned by instantiateItem is
			// the view it attached.
			return view == object;
		}

		@Override
		public int getCount()
		{
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(viewList.get(position));

		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so the carousel page is not restored after the pager is
			// recreated.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	};

	public MakeFragmentAdapter(Context pContext, List<MyCollect> topList,
			List<MyCollect> mList)
	{
		this.mContext = pContext;
		// A null or empty list leaves the field's own empty ArrayList in place, so neither field
		// is null; a non-empty list is kept by reference.
		if (ListUtil.isNotEmpty(topList))
		{
			this.topList = topList;
		}
		if (ListUtil.isNotEmpty(mList))
		{
			this.mList = mList;
		}
		mInflator = LayoutInflater.from(mContext);

		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.yikao_mo)
			.showImageForEmptyUri(R.drawable.yikao_mo)
			.showImageOnFail(R.drawable.yikao_mo)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
	}
	
	public List<MyCollect> getList(){
		return mList;
	}

	@Override
	public int getCount()
	{
		// With a top list, one extra row comes first: 3 top items and 10 items give 11 rows, 3 top
		// items and no items give 1 row (carousel only), and no top items give exactly the item
		// count.
		if (ListUtil.isNotEmpty(topList))
		{
			return mList != null && mList.size() > 0 ? mList.size() + 1 : 1;
		} else
		{
			return mList != null && mList.size() > 0 ? mList.size() : 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Shifted by the carousel row as in getView; the carousel row itself has no item.
		position = ListUtil.isNotEmpty(topList) ? position - 1 : position;
		return mList != null && mList.size() > 0 && position >= 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflator.inflate(R.layout.my_order_list_item_layout,
					null);
			holder = new ViewHolder();
			holder.newsGallery = (ChildViewPager) convertView
					.findViewById(R.id.newsGallery);
			holder.indicator = (CirclePageIndicator) convertView
					.findViewById(R.id.indicator_news);
			holder.topLayout = (FrameLayout) convertView
					.findViewById(R.id.topLayout);
			holder.topTitle = (TextView) convertView
					.findViewById(R.id.topTitle);
			holder.downLayout = (LinearLayout) convertView
					.findViewById(R.id.downLayout);
			holder.downImageView = (ImageView) convertView
					.findViewById(R.id.downImageView);
			holder.downTextViewTitle = (TextView) convertView
					.findViewById(R.id.downTextViewTitle);
			holder.downTextViewContent = (TextView) convertView
					.findViewById(R.id.downTextViewContent);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row layout holds both the carousel block and the item block; each bind hides one,
		// because a recycled view may last have shown the other.
		if (ListUtil.isNotEmpty(topList))
		{
			if (position == 0)
			{
				holder.downLayout.setVisibility(View.GONE);

				if (ListUtil.isNotEmpty(topList))
				{
					// Cleared before refilling so the pager only sees the current topList's
					// images, one per entry.
					viewList.clear();
					holder.topLayout.setVisibility(View.VISIBLE);
					for (MyCollect favorBean : topList)
					{
						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ScaleType.FIT_XY);
						if (StringUtil.isNotEmpty(favorBean.getPhoto()))
						{
							imageLoader.displayImage(favorBean.getPhoto(),
									imageView, options);
						} else
						{
							// A missing photo shows the placeholder centered instead of stretched.
							imageView.setScaleType(ScaleType.CENTER);
							imageView.setImageResource(R.drawable.yikao_mo);
						}
						viewList.add(imageView);
					}
					holder.newsGallery.setAdapter(pageAdapter);
					// A freshly set adapter starts at page 0, so the tapped index is reset to
					// match until onPageSelected reports another page.
					top_position = 0;
					holder.indicator.setViewPager(holder.newsGallery);
					// Page changes are registered through the indicator, and onPageSelected then
					// updates top_position.
					holder.indicator.setOnPageChangeListener(this);
					holder.newsGallery
							.setOnSingleTouchListener(new OnSingleTouchListener()
							{
								@Override
								public void onSingleTouch(View v)
								{
									Intent intent = new Intent(mContext,
											NewsDetailActivity.class);
									// Opens the top item currently on screen.
									intent.putExtra("newsBean",
											topList
													.get(top_position));
									// Only "travel" and "food" are passed through; any other from
									// value, including the default empty string, sends "news".
									if ("travel".equals(from)
											|| "food".equals(from))
									{
										intent.putExtra("toFlag", from);
									} else
									{
										intent.putExtra("toFlag", "news");
									}

									mContext.startActivity(intent);
								}
							});
				} else
				{
					holder.topLayout.setVisibility(View.GONE);
				}
			} else
			{
				// Shifted by one for the carousel row: list row 5 shows mList index 4.
				MyCollect favorBean = mList.get(position - 1);
				holder.topLayout.setVisibility(View.GONE);
				holder.downLayout.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(favorBean.getPhoto()))
				{
					// The image's parent block collapses when there is no photo, leaving the row
					// to the text.
					holder.relativeLayout.setVisibility(View.VISIBLE);
					String url = favorBean.getPhoto();
					// The tag records which URL this image view was last asked to show.
					holder.downImageView.setTag(url);
					imageLoader.displayImage(url, holder.downImageView, options);
				} else{
					holder.relativeLayout.setVisibility(View.GONE);
				}
				holder.downTextViewTitle.setText(favorBean.getTitle());
				holder.downTextViewContent.setText(favorBean.getPrice());
			}
		} else
		{
			// Without a carousel, positions map straight onto mList; here the image stays visible
			// and a missing photo gets the placeholder.
			MyCollect favorBean = mList.get(position);
			holder.topLayout.setVisibility(View.GONE);
			holder.downLayout.setVisibility(View.VISIBLE);
			if (StringUtil.isNotEmpty(favorBean.getPhoto()))
			{
				String url = favorBean.getPhoto();
				holder.downImageView.setScaleType(ScaleType.FIT_XY);
				holder.downImageView.setTag(url);
				imageLoader.displayImage(url, holder.downImageView, options);
			}else{
				holder.downImageView.setScaleType(ScaleType.FIT_CENTER);
				holder.downImageView.setImageResource(R.drawable.yikao_mo);
			}
			holder.downTextViewTitle.setText(favorBean.getTitle());
			holder.downTextViewContent.setText(favorBean.getPrice());
			holder.downTextViewContent.setEllipsize(TruncateAt.END);
		}

		return convertView;
	}

	class ViewHolder
	{
		/**
		 * ViewPage中的滚动布局
		 */
		ChildViewPager newsGallery;
		/**
		 * 滚动布局下面的原点指示器
		 */
		CirclePageIndicator indicator;
		/**
		 * ViewPage的父布局控件
		 */
		FrameLayout topLayout;
		/**
		 * TOP布局的title
		 */
		TextView topTitle;

		/**
		 * ViewPage下面的布局
		 */
		LinearLayout downLayout;
		/**
		 * ViewPage下面图片显示区域
		 */
		ImageView downImageView;
		/**
		 * ViewPage下面标题显示区域
		 */
		TextView downTextViewTitle;
		/**
		 * ViewPage下面文字显示区域
		 */
		TextView downTextViewContent;
		/**
		 * listView所展示的图片父布局
		 */
		RelativeLayout relativeLayout;
	}

	/**
	 * 追加加载的数据并通知更新
	 */
	public void notifyDataSetChanged(List<MyCollect> list)
	{
		// Appends to mList, which is the constructor's own list when that was non-empty, then
		// refreshes; addAll throws on a null argument.
		mList.addAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the page on screen for the tap handler to open.
		top_position = position;
	}

	public void setFrom(String from)
	{
		// Read on each tap, so it may be set after the carousel is bound.
		this.from = from;
	}
}
