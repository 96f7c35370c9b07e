/*
 * Displays one discovery entry as an image, title and subtitle, and on tap opens the entry's page
 * or shows a notice. The entity constructor stores the title, looks up the child views and
 * attaches the click handler, then fills the views and records the entry's url. The click handler
 * reads url and title at click time, so they only need to be set before the tap. A null or empty
 * url leads to a fixed notice dialog instead of navigation.
 */
package com.calberia.huangshan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.entity.FindEntity;

public class FindItemView extends RelativeLayout {

    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions options;
    private RelativeLayout findRl;
    private String url;
    private String title;

    /**
     * Used for layout inflation; no entity data is set here, so url and title stay null and a tap
     * shows the notice.
     */
    public FindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_find_item, this);
            initView();
    }

    public FindItemView(Context context, FindEntity findEntity) {
        super(context);
        inflate(context, R.layout.view_find_item, this);
        // Set before initView so the click handler has it, although the handler only reads it on
        // click.
        this.title=findEntity.getTitle();
        initView();
        setFindData(findEntity);
    }

    private void initView() {
        imageView= (ImageView) findViewById(R.id.find_img_iv);
        tvTitle= (TextView) findViewById(R.id.find_title_tv);
        tvSubtitle= (TextView) findViewById(R.id.find_subtitle_tv);
        findRl= (RelativeLayout) findViewById(R.id.find_item_rl);
        findRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The relative url is appended to a fixed base address and opened with the entry
                // title as the page title.
                if (url != null && !url.isEmpty()) {
                    CommonDetailActivity.startActivityByUrl(getContext(), "http://www.exam-portal.example/" + url, title);
                }else {
                    dialogShowOK();
                }
            }
        });
    }
private void setFindData(FindEntity findEntity){
    // Image loads go through the shared loader instance; RGB_565 uses two bytes per pixel instead
    // of four, and cacheOnDisk keeps fetched images for later displays.
    mImageLoader = ImageLoader.getInstance();
    options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .build();
    mImageLoader.displayImage(findEntity.getImg(), imageView, options);
    tvTitle.setText(findEntity.getTitle());
    tvSubtitle.setText(findEntity.getSubtitle());
    this.url=findEntity.getUrl();

}

    /**
     * The single button has an empty handler, so pressing it just closes the dialog.
     */
    private void dialogShowOK() {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("暂未开放，敬请期待")

                .setPositiveButton("确定",

                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();


    }

}
