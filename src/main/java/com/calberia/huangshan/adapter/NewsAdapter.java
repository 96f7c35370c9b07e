/*
 * Backs a news feed list in which, when the top list is non-empty, row 0 is a swipeable banner of
 * top items and every later row shows a feed item from mList shifted down by one. Binding row 0
 * rebuilds viewList with one ImageView per top item; the inner pageAdapter serves those views to
 * the banner pager. The adapter is also the banner's page listener: onPageSelected rewrites the
 * banner title and summary views captured while binding row 0 and records top_position, which the
 * pager's single-touch handler reads to open the matching detail screen. Feed rows pick a video,
 * single-image, no-picture or three-image layout from the entity's photo fields.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.indicator.CirclePageIndicator;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ListUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.view.ChildViewPager;
import com.calberia.huangshan.view.ChildViewPager.OnSingleTouchListener;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter implements OnPageChangeListener {

    private static final String TAG = "NewsAdapter";
    /**
     * Banner items; the constructor swaps in the caller's list only when it is non-empty, and that
     * emptiness alone decides whether row 0 becomes the banner.
     */
    private List<NewsEntity> topList = new ArrayList<NewsEntity>();

    /**
     * Feed items. A non-empty list from the constructor is kept by reference, so getList and
     * notifyDataSetChanged(list) act on the caller's own list object.
     */
    private List<NewsEntity> mList = new ArrayList<NewsEntity>();
    /**
     * The banner pages, in topList order. It is cleared and refilled each time row 0 is bound, and
     * pageAdapter reads it for its count and its page views.
     */
    private List<ImageView> viewList = new ArrayList<ImageView>();
    private Context mContext;
    private LayoutInflater mInflator;
    private DisplayImageOptions options;
    private String from = "";
    private ImageLoader imageLoader;
    private int screenWidth;
    /**
     * picParams has no margin and is given to the third thumbnail; picParams2 adds an 8dp right
     * margin and is given to the first two, so the gaps fall only between images.
     */
    private LayoutParams picParams;
    private LayoutParams picParams2;
    private RelativeLayout.LayoutParams singleParams;
    /**
     * Full screen width and half as tall, applied to the image of video rows.
     */
    private LayoutParams bigpicParams;
    /**
     * The banner text views from the most recent binding of row 0; onPageSelected writes to these,
     * so row 0 must be bound before any page change arrives.
     */
    TextView topTitle;
    TextView topSummaryTv;

    /**
     * A null or empty argument leaves the matching default empty list in place, which keeps
     * getCount and getView free of null checks on these two lists.
     */
    public NewsAdapter(Context pContext, List<NewsEntity> pTopList, List<NewsEntity> pList) {
        this.mContext = pContext;
        if (ListUtil.isNotEmpty(pTopList))
            this.topList = pTopList;
        if (ListUtil.isNotEmpty(pList))
            this.mList = pList;
        this.mInflator = LayoutInflater.from(pContext);
        // The same placeholder drawable covers loading, a null or empty URI and a failed load, so
        // rows with missing photos still fill their image slots. RGB_565 stores two bytes per
        // pixel, and cacheOnDisk keeps downloads across scrolling.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yikao_mo)
                .showImageForEmptyUri(R.drawable.yikao_mo).showImageOnFail(R.drawable.yikao_mo)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();

        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // Three thumbnails share the width left after 36dp of spacing. Example: a 1080px screen at
        // density 3 gives (1080 - 108) / 3 = 324px wide and 324 * 3 / 4 = 243px tall.
        int picWidth = (screenWidth - CommonUtils.dp2px(mContext, 12 * 3)) / 3;
        picParams = new LayoutParams(picWidth, picWidth * 3 / 4);
        picParams2 = new LayoutParams(picWidth, picWidth * 3 / 4);
        picParams2.setMargins(0, 0, CommonUtils.dp2px(mContext, 8), 0);
        singleParams = new RelativeLayout.LayoutParams(picWidth, picWidth * 3 / 4);
        singleParams.setMargins(0, 0, CommonUtils.dp2px(mContext, 8), 0);
        // Example: a 1080px wide screen gives a 1080 x 540 image.
        bigpicParams = new LayoutParams(screenWidth, (int) (screenWidth * 0.5));

    }

    /**
     * Returns the live list instead of a copy, so a caller that changes it must then call
     * notifyDataSetChanged.
     */
    public List<NewsEntity> getList() {
        return mList;
    }

    /**
     * The banner adds one row in front of the feed. Example: five feed items plus a banner give 6
     * rows, a banner with an empty feed gives 1, and no banner with no feed gives 0.
     */
    @Override
    public int getCount() {
        if (ListUtil.isNotEmpty(topList))
            if (mList != null && mList.size() > 0) {
                return mList.size() + 1;
            } else {
                return 1;
            }
        else {
            if (mList != null && mList.size() > 0) {
                return mList.size();
            } else
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends the page of items to mList, duplicates included, and then refreshes through the base
     * class; a null list makes addAll throw.
     */
    public void notifyDataSetChanged(List<NewsEntity> list) {
        mList.addAll(list);
        super.notifyDataSetChanged();
    }

    /**
     * Recycles row views through a ViewHolder kept in the view's tag. Row 0 becomes the banner
     * when topList is non-empty, and any other row shows one feed item in the layout chosen from
     * its video flag and photo fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LogUtils.i(TAG, "getView重新刷新...");
        // The view is inflated only when none is recycled; each child lookup then runs once and is
        // cached in the holder.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.news_item_layout, null);
            holder = new ViewHolder();
            holder.newsGallery = (ChildViewPager) convertView.findViewById(R.id.newsGallery);
            holder.indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator_news);
            holder.topLayout = (FrameLayout) convertView.findViewById(R.id.topLayout);
            holder.topTitle = (TextView) convertView.findViewById(R.id.topTitle);
            holder.topSummaryTv = (TextView) convertView.findViewById(R.id.top_summary_tv);
            holder.downLayout = (LinearLayout) convertView.findViewById(R.id.downLayout);
            holder.downImageView = (ImageView) convertView.findViewById(R.id.downImageView);
            holder.downTextViewTitle = (TextView) convertView.findViewById(R.id.downTitle);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.videoFlagImg = (ImageView) convertView.findViewById(R.id.video_flag_img);

            holder.downNormalLayout = (LinearLayout) convertView.findViewById(R.id.downNormalLayout);

            holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            holder.imagesTitleTv = (TextView) convertView.findViewById(R.id.images_title_tv);

            holder.images1Img = (ImageView) convertView.findViewById(R.id.images1_img);
            holder.images2Img = (ImageView) convertView.findViewById(R.id.images2_img);
            holder.images3Img = (ImageView) convertView.findViewById(R.id.images3_img);

            holder.ThreeType = (TextView) convertView.findViewById(R.id.three_title_type);
            holder.SingleType = (TextView) convertView.findViewById(R.id.single_title_type);
            holder.noPictureLayout = (RelativeLayout) convertView.findViewById(R.id.no_picture_layout);

            holder.noPictureTitleTv = (TextView) convertView.findViewById(R.id.no_picture_title_tv);

            holder.bigimageLayout = (LinearLayout) convertView.findViewById(R.id.bigimage_layout);
            holder.bigtitleTv = (TextView) convertView.findViewById(R.id.images_big_title_tv);
            holder.bigimageIm = (ImageView) convertView.findViewById(R.id.image_big_im);
            holder.BigType = (TextView) convertView.findViewById(R.id.big_title_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row keeps the label visibility and image sizes from its last binding. Labels
        // are therefore hidden and thumbnail sizes reset here, and each branch shows a label again
        // only when the item's type is non-empty.
        holder.ThreeType.setVisibility(View.GONE);
        holder.SingleType.setVisibility(View.GONE);
        holder.BigType.setVisibility(View.GONE);
        holder.images1Img.setLayoutParams(picParams2);
        holder.images2Img.setLayoutParams(picParams2);
        holder.images3Img.setLayoutParams(picParams);

        if (ListUtil.isNotEmpty(topList)) {
            // 有焦点图时，第一条显示焦点图
            if (position == 0) {
                topTitle = holder.topTitle;
                topSummaryTv = holder.topSummaryTv;
                holder.downLayout.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(topList)) {
                    // Clearing before refilling keeps pager page i matched to topList entry i,
                    // which onPageSelected and the touch handler index by.
                    viewList.clear();
                    holder.topLayout.setVisibility(View.VISIBLE);
                    for (final NewsEntity newsBean : topList) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setScaleType(ScaleType.FIT_XY);

                        // A missing photo gets the placeholder directly rather than going through
                        // the loader.
                        if (!CommonUtils.isNull(newsBean.getPhoto())) {
                            imageLoader.displayImage(newsBean.getPhoto(), imageView, options);
                        } else {
                            imageView.setScaleType(ScaleType.FIT_XY);
                            imageView.setImageResource(R.drawable.yikao_mo);
                        }
                        // Each banner image holds its own entity in a final variable, so a click
                        // opens the detail screen for that exact item whatever page top_position
                        // records.
                        imageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                                intent.putExtra("newsBean", newsBean);
                                mContext.startActivity(intent);
                            }
                        });

                        viewList.add(imageView);
                    }

                    // The header starts on the first top item to match page 0, which is shown
                    // after the adapter is attached below.
                    topTitle.setText(topList.get(0).getTitle());
                    if (null == topSummaryTv) {
                        System.out.println("null == topSummaryTv");
                    }
                    if (null == topList.get(0)) {
                        System.out.println("null == topList.get(0)");
                    }
                    String tempSummary = topList.get(0).getSummary();
                    topSummaryTv.setText(CommonUtils.isNull(tempSummary) ? "" : tempSummary.trim());
                    // A fresh adapter puts the pager back on its first page, so top_position is
                    // reset to match before the indicator is bound to it.
                    holder.newsGallery.setAdapter(pageAdapter);
                    top_position = 0;
                    holder.indicator.setViewPager(holder.newsGallery);
                    // The banner is screen width by half screen width, e.g. 1080 x 540 on a 1080px
                    // screen.
                    android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                            screenWidth, screenWidth * 2 / 4);
                    holder.newsGallery.setLayoutParams(layoutParams);
                    // Registers this adapter as the page listener, so swipes reach onPageSelected
                    // and keep the header text and top_position current.
                    holder.indicator.setOnPageChangeListener(this);

                    holder.newsGallery.setOnSingleTouchListener(new OnSingleTouchListener() {

                        @Override
                        public void onSingleTouch(View v) {

                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            // top_position comes from onPageSelected, 0 after a rebind.
                            intent.putExtra("newsBean", topList.get(top_position));
                            mContext.startActivity(intent);

                        }
                    });
                } else {
                    holder.topLayout.setVisibility(View.GONE);
                }
            } else {
                // Row 0 is the banner, so feed rows are shifted by one: row 3 shows mList entry 2.
                NewsEntity NewsBean = mList.get(position - 1);
                String photo = NewsBean.getPhoto();
                String photo2 = NewsBean.getPhoto2();
                String photo3 = NewsBean.getPhoto3();

                boolean videoType = NewsBean.isVideo();
                String type = NewsBean.getType();

                // The layout is chosen in this order: a video item always takes the big-image
                // layout; otherwise, if photo2 and photo3 are both null or empty, the single-image
                // layout is used, or the no-picture layout when photo is missing too; any other
                // mix takes the three-image layout. Example: photo and photo3 set with photo2
                // missing gives three images, the middle one showing the empty-URI placeholder.
                if (videoType) {
                    holder.bigimageLayout.setVisibility(View.VISIBLE);
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.downNormalLayout.setVisibility(View.GONE);

                    holder.noPictureLayout.setVisibility(View.GONE);

                    holder.bigtitleTv.setText(NewsBean.getTitle());
                    holder.bigimageIm.setLayoutParams(bigpicParams);

                    if (!CommonUtils.isNull(type)) {
                        holder.BigType.setVisibility(View.VISIBLE);
                        holder.BigType.setText(type);
                    }
                    imageLoader.displayImage(photo, holder.bigimageIm, options);
                } else if (CommonUtils.isNull(photo2) && CommonUtils.isNull(photo3)) {// 判断显示样式：单张图片
                    if (!CommonUtils.isNull(photo)) {
                        holder.downNormalLayout.setVisibility(View.VISIBLE);
                        holder.noPictureLayout.setVisibility(View.GONE);
                        holder.bigimageLayout.setVisibility(View.GONE);
                        if (!CommonUtils.isNull(type)) {
                            holder.SingleType.setVisibility(View.VISIBLE);
                            holder.SingleType.setText(type);
                        }

                    } else {
                        holder.downNormalLayout.setVisibility(View.GONE);
                        holder.noPictureLayout.setVisibility(View.VISIBLE);
                    }
                    holder.imagesLayout.setVisibility(View.GONE);
                    holder.bigimageLayout.setVisibility(View.GONE);

                } else {// 三张显示样式
                    holder.imagesLayout.setVisibility(View.VISIBLE);
                    holder.bigimageLayout.setVisibility(View.GONE);
                    holder.downNormalLayout.setVisibility(View.GONE);
                    holder.noPictureLayout.setVisibility(View.GONE);
                    holder.imagesTitleTv.setText(NewsBean.getTitle());
                    imageLoader.displayImage(photo, holder.images1Img, options);
                    imageLoader.displayImage(photo2, holder.images2Img, options);
                    imageLoader.displayImage(photo3, holder.images3Img, options);

                    if (!CommonUtils.isNull(type)) {
                        holder.ThreeType.setVisibility(View.VISIBLE);
                        holder.ThreeType.setText(type);
                    }

                }

                // The outer down layout is shown for every feed row, and the thumbnail is always
                // handed to the loader, so a missing URL shows the placeholder from options.
                holder.topLayout.setVisibility(View.GONE);
                holder.downLayout.setVisibility(View.VISIBLE);
                String url = NewsBean.getPhoto();
                if (!CommonUtils.isNull(url)) {
                    holder.downImageView.setTag(url);
                }
                // 显示缩略图
                imageLoader.displayImage(url, holder.downImageView, options);
                holder.downTextViewTitle.setText(NewsBean.getTitle());
                holder.noPictureTitleTv.setText(NewsBean.getTitle());

            }
        } else {// 没有焦点图
            // Without a banner, list rows and mList indexes match one to one.
            NewsEntity NewsBean = mList.get(position);
            String photo = NewsBean.getPhoto();
            String photo2 = NewsBean.getPhoto2();
            String photo3 = NewsBean.getPhoto3();
            boolean videoType = NewsBean.isVideo();
            String type = NewsBean.getType();
            if (videoType) {
                holder.bigimageLayout.setVisibility(View.VISIBLE);
                holder.imagesLayout.setVisibility(View.GONE);
                holder.downNormalLayout.setVisibility(View.GONE);

                holder.noPictureLayout.setVisibility(View.GONE);
                holder.bigtitleTv.setText(NewsBean.getTitle());
                holder.bigimageIm.setLayoutParams(bigpicParams);
                if (!CommonUtils.isNull(type)) {
                    holder.BigType.setVisibility(View.VISIBLE);
                    holder.BigType.setText(type);
                }
                imageLoader.displayImage(photo, holder.bigimageIm, options);
            } else if (CommonUtils.isNull(photo2) && CommonUtils.isNull(photo3)) {

                if (!CommonUtils.isNull(photo)) {
                    holder.downNormalLayout.setVisibility(View.VISIBLE);
                    holder.noPictureLayout.setVisibility(View.GONE);
                    if (!CommonUtils.isNull(type)) {
                        holder.SingleType.setVisibility(View.VISIBLE);
                        holder.SingleType.setText(type);
                    }
                } else {
                    holder.downNormalLayout.setVisibility(View.GONE);
                    holder.noPictureLayout.setVisibility(View.VISIBLE);
                }
                holder.imagesLayout.setVisibility(View.GONE);
                holder.bigimageLayout.setVisibility(View.GONE);
            } else {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.downNormalLayout.setVisibility(View.GONE);
                holder.bigimageLayout.setVisibility(View.GONE);
                holder.noPictureLayout.setVisibility(View.GONE);

                holder.imagesTitleTv.setText(NewsBean.getTitle());
                if (!CommonUtils.isNull(type)) {
                    holder.ThreeType.setVisibility(View.VISIBLE);
                    holder.ThreeType.setText(type);
                }
                imageLoader.displayImage(photo, holder.images1Img, options);
                imageLoader.displayImage(photo2, holder.images2Img, options);
                imageLoader.displayImage(photo3, holder.images3Img, options);

            }

            // The scan count is only logged, and only for items with no live URL; nothing on
            // screen shows it.
            if (CommonUtils.isNull(NewsBean.getLive_url())) {
                String nums = NewsBean.getScanNum();
                LogUtils.i(TAG, "nums->" + nums);
            }
            LogUtils.i(TAG, "holder.numsTv");
            holder.topLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.VISIBLE);
            // Unlike the banner branch, a missing photo here is drawn straight from the drawable
            // without calling the loader.
            if (!CommonUtils.isNull(NewsBean.getPhoto())) {
                String url = NewsBean.getPhoto();
                // 显示缩略图
                holder.downImageView.setScaleType(ScaleType.FIT_XY);
                holder.downImageView.setTag(url);
                imageLoader.displayImage(url, holder.downImageView, options);
            } else {
                holder.downImageView.setScaleType(ScaleType.FIT_XY);
                holder.downImageView.setImageResource(R.drawable.yikao_mo);
            }
            holder.downTextViewTitle.setText(NewsBean.getTitle());
            holder.noPictureTitleTv.setText(NewsBean.getTitle());

        }

        return convertView;
    }

    /**
     * The index of the banner page last selected; 0 again when row 0 is bound and the pager resets.
     */
    private int top_position = 0;

    /**
     * Required by OnPageChangeListener; only the page selection is used.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Syncs the banner header with the page now shown and saves its index for the touch handler.
     * Example: swiping to page 2 shows the title and trimmed summary of topList entry 2 and sets
     * top_position to 2; a null or empty summary shows as an empty string.
     */
    @Override
    public void onPageSelected(int position) {
        topTitle.setText(topList.get(position).getTitle());
        String tempSummary = topList.get(position).getSummary();
        topSummaryTv.setText(CommonUtils.isNull(tempSummary) ? "" : tempSummary.trim());
        top_position = position;
    }

    /**
     * Serves the ImageViews in viewList as banner pages. Each page view is also its own key
     * object, so isViewFromObject compares by identity, and saveState returns null, so no page
     * state is saved.
     */
    private PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        // Adds the prebuilt view to the pager and returns the same view as the page key.
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }

        // Removes the view at that index in viewList from the pager; the view itself stays in the
        // list for reuse.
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

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    };

    /**
     * Holds the child views found once at inflation so later bindings skip the findViewById calls;
     * getView stores it as the row view's tag.
     */
    class ViewHolder {
        TextView BigType;
        TextView ThreeType;
        TextView SingleType;
        TextView bigtitleTv;
        ImageView bigimageIm;
        RelativeLayout relativeLayout;
        RelativeLayout noPictureLayout;
        TextView noPictureTitleTv;
        // top
        FrameLayout topLayout;
        CirclePageIndicator indicator;
        ChildViewPager newsGallery;
        TextView topTitle;
        TextView topSummaryTv;

        /**
         * Views for the three-image and big-image layouts.
         */
        LinearLayout imagesLayout;
        LinearLayout bigimageLayout;
        TextView imagesTitleTv;
        ImageView images1Img;
        ImageView images2Img;
        ImageView images3Img;
        ImageView videoFlagImg;

        /**
         * Container and views for the single-thumbnail layout.
         */
        LinearLayout downLayout;
        LinearLayout downNormalLayout;
        ImageView downImageView;
        TextView downTextViewTitle;
    }

    /**
     * Stores the value in the from field.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Opens the detail screen for the given entity with the type extra set to "news"; the position
     * argument is not read.
     */
    public void launchImages(NewsEntity bean, int position) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("newsBean", bean);
        intent.putExtra("type","news");
        mContext.startActivity(intent);
    }
}
