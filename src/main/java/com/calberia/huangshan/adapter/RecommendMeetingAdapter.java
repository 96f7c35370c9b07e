/*
 * Shows MyCollectList.MyCollect items as list rows. When topList has entries, row 0 becomes a
 * swipeable image carousel and the mList rows move down by one. Binding row 0 rebuilds viewList,
 * which the inner pageAdapter serves to the ChildViewPager. The same binding registers this
 * adapter through the CirclePageIndicator, so onPageSelected keeps top_position on the visible
 * page. A single tap on the carousel opens NewsDetailActivity for topList.get(top_position),
 * tagged with the value given to setFrom. Both kinds of row come from one layout, switching
 * between topLayout and downLayout.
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

public class RecommendMeetingAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {
    /**
     * The constructor replaces these with the caller's lists only when they are non-empty, so both
     * fields always hold a list and getCount can rely on them.
     */
    private List<MyCollectList.MyCollect> topList = new ArrayList<MyCollectList.MyCollect>();
    private List<MyCollectList.MyCollect> mList = new ArrayList<MyCollectList.MyCollect>();
    private LayoutInflater mInflator;
    private Context mContext;
    /**
     * Carousel pages, one ImageView per topList entry in the same order. Row-0 binding fills it
     * and pageAdapter reads it, so its indices match topList indices.
     */
    private List<ImageView> viewList = new ArrayList<ImageView>();
    /**
     * Source tag copied into the toFlag extra. Only "travel" and "food" pass through; any other
     * value, including the default "", sends "news".
     */
    private String from = "";
    /**
     * Index into topList of the carousel page that is showing. It is reset to 0 whenever row 0 is
     * rebound and updated by onPageSelected.
     */
    private int top_position = 0;
    /**
     * Pager adapter over viewList. instantiateItem adds the prebuilt ImageView and returns that
     * same view as the page key, so the identity check in isViewFromObject matches each page to
     * its view.
     */
    private PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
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

        // Removes the view by position rather than through the object argument; both refer to the
        // same ImageView because instantiateItem returned it.
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        // Returning null means no pager state is kept across a save and restore.
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    };
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public RecommendMeetingAdapter(Context pContext, List<MyCollectList.MyCollect> topList, List<MyCollectList.MyCollect> mList) {
        mContext = pContext;
        if (ListUtil.isNotEmpty(topList)) {
            this.topList = topList;
        }
        if (ListUtil.isNotEmpty(mList)) {
            this.mList = mList;
        }
        mInflator = LayoutInflater.from(mContext);
        // Every state that has no image (loading, empty URI, failure) shows the same drawable.
        // RGB_565 stores each pixel in 2 bytes instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yikao_mo)
                .showImageForEmptyUri(R.drawable.yikao_mo)
                .showImageOnFail(R.drawable.yikao_mo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build(); // 设置图片显示相关配置

        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Returns the live list rather than a copy, so changes made through it are seen by getCount
     * and getView.
     */
    public List<MyCollectList.MyCollect> getList() {
        return mList;
    }

    /**
     * The carousel adds one row whenever topList is non-empty. For example, 3 mList items give 4
     * rows, and an empty mList still gives 1 row for the carousel alone.
     */
    public int getCount() {
        if (ListUtil.isNotEmpty(topList)) {
            return (mList != null && mList.size() > 0) ? mList.size() + 1 : 1;
        } else {
            return (mList != null && mList.size() > 0) ? mList.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Shifted by the carousel row as in getView; the carousel row itself has no item.
        position = ListUtil.isNotEmpty(topList) ? position - 1 : position;
        // A negative position here is the carousel row, which returns null.
        return (mList != null && mList.size() > 0 && position >= 0) ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Both row kinds use this one layout, so each bind must set the visibility of
            // topLayout and downLayout explicitly, because a recycled view may come from the other
            // kind.
            convertView = mInflator.inflate(R.layout.my_order_list_item_layout, null);
            holder = new ViewHolder();
            holder.newsGallery = (ChildViewPager) convertView.findViewById(R.id.newsGallery);
            holder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator_news);
            holder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
            holder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);
            holder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
            holder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);
            holder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTextViewTitle);
            holder.downTextViewContent = (TextView) convertView.findViewById(R.id.downTextViewContent);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (ListUtil.isNotEmpty(topList)) {
            if (position == 0) {
                holder.downLayout.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(topList)) {
                    // Page views are rebuilt on every bind of row 0, so the carousel always
                    // reflects the current topList.
                    viewList.clear();
                    holder.topLayout.setVisibility(View.VISIBLE);
                    for (MyCollectList.MyCollect favorBean : topList) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (StringUtil.isNotEmpty(favorBean.getPhoto())) {
                            imageLoader.displayImage(favorBean.getPhoto(), imageView, options);
                        } else {
                            // A missing photo shows the default picture centred instead of
                            // stretched.
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setImageResource(R.drawable.default_pic);
                        }
                        viewList.add(imageView);
                    }
                    // The adapter is set before the indicator is attached, so the indicator is
                    // bound to a pager that already has its pages.
                    holder.newsGallery.setAdapter(pageAdapter);
                    // A newly set adapter starts on page 0, so the index is reset to match.
                    top_position = 0;
                    holder.indicator.setViewPager(holder.newsGallery);
                    // Page changes reach onPageSelected through the indicator, and that is what
                    // keeps top_position current.
                    holder.indicator.setOnPageChangeListener(this);
                    holder.newsGallery.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                        public void onSingleTouch(View v) {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            // top_position indexes topList and is 0 until a page is selected
                            // after the last bind.
                            intent.putExtra("newsBean", topList.get(top_position));
                            // The literal comes first in each equals call, so a null from
                            // (possible through setFrom) falls through to "news".
                            if ("travel".equals(from) || "food".equals(from)) {
                                intent.putExtra("toFlag", from);
                            } else {
                                intent.putExtra("toFlag", "news");
                            }
                            mContext.startActivity(intent);
                        }
                    });
                    // Returning here skips the list-row binding below, which row 0 does not use.
                    return convertView;
                } else {
                    holder.topLayout.setVisibility(View.GONE);
                }
            } else {
                // Offset by the carousel row. For example, list position 3 maps to mList index 2.
                MyCollectList.MyCollect favorBean = mList.get(position - 1);
                holder.topLayout.setVisibility(View.GONE);
                holder.downLayout.setVisibility(View.VISIBLE);
                // Without a photo, the whole image container is hidden rather than showing a
                // placeholder.
                if (StringUtil.isNotEmpty(favorBean.getPhoto())) {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    String url = favorBean.getPhoto();
                    // The URL is kept as the image view's tag.
                    holder.downImageView.setTag(url);
                    imageLoader.displayImage(url, holder.downImageView, options);
                } else {
                    holder.relativeLayout.setVisibility(View.GONE);
                }
                holder.downTextViewTitle.setText(favorBean.getTitle());
                // The content line shows the price field.
                holder.downTextViewContent.setText(favorBean.getPrice());
            }
        } else {
            // With no carousel, positions map to mList one to one, and every row keeps its image
            // area, falling back to default_pic.
            MyCollectList.MyCollect favorBean = mList.get(position);
            holder.topLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(favorBean.getPhoto())) {
                String url = favorBean.getPhoto();
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.downImageView.setTag(url);
                imageLoader.displayImage(url, holder.downImageView, options);
            } else {
                holder.downImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.downImageView.setImageResource(R.drawable.default_pic);
            }
            holder.downTextViewTitle.setText(favorBean.getTitle());
            holder.downTextViewContent.setText(favorBean.getPrice());
            holder.downTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }

    /**
     * Appends rather than replaces. The mList may be the same list object the caller passed to the
     * constructor, so that list grows too. A null argument makes addAll throw.
     */
    public void notifyDataSetChanged(List<MyCollectList.MyCollect> list) {
        mList.addAll(list);
        super.notifyDataSetChanged();
    }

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

    /**
     * Called through the indicator's listener; position is the page index, which is also the
     * topList index.
     */
    @Override
    public void onPageSelected(int position) {
        top_position = position;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
