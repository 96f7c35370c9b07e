/*
 * Shows a channel's special-topic page above a bottom tab bar whose other tabs hand control back
 * to another screen. onCreate registers the activity with the application, then init looks up the
 * views, collects the five top views and tab labels in a fixed order, reads the Channel from the
 * intent, wires clicks and finally shows the title and a SpecialFragment. The special tab starts
 * selected. Clicking any other tab broadcasts that tab's index and its label from the sliding menu
 * string array, then finishes this activity so a receiver can switch to that category.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.fragment.SpecialFragment;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;

/**
 * 专题界面 包括新闻 爆料 节目 直播 专题
 * 
 */
public class SpecialDetailActivity extends FragmentActivity implements View.OnClickListener
{
    private static final String TAG = "SpecialDetailActivity";
    
    // 存放每个tab的顶部view
    private ArrayList<View> mTopViews = new ArrayList<View>();
    
    // 每个tab的文字
    private ArrayList<TextView> mTabTvs = new ArrayList<TextView>();
    
    // 新闻
    private View mNewsTopView;
    
    private TextView mNewsTabTv;
    
    // 节目
    private View mMovieTopView;
    
    private TextView mMovieTabTv;
    
    // 直播
    private View mLiveTopView;
    
    private TextView mLiveTabTv;

    // 专题
    private View mSpecialTopView;

    private TextView mSpecialTabTv;

    // 爆料
    private View mReportTopView;
    
    private TextView mReportTabTv;
    
    private View mBottomBar;
    
    /**
     * Channel passed in under the "category_more" extra; its name becomes the title and it is
     * handed to the fragment.
     */
    private Channel mChannel;
    
    private ImageView mBackImg;
    
    private TextView mTitleTv;
    
    private String mChannelId;
    
    /* 管理Fragment */
    private FragmentManager mFragmentManager;
    
    /**
     * Labels from sliding_menu_array, indexed by tab position; onClick reads entries 0, 1, 2 and
     * 4, so the array needs at least five entries.
     */
    private String[] mCategoryString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_special_detail);
        init();
    }
    
    private void init() {
        mFragmentManager = getSupportFragmentManager();
        mCategoryString = getResources().getStringArray(R.array.sliding_menu_array);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBottomBar = findViewById(R.id.bottom_bar);
        // 新闻
        mNewsTopView = findViewById(R.id.news_top_view);
        // The order of the adds fixes each tab's index tag in initEvents: news 0, program 1, live
        // 2, special 3, report 4.
        mTopViews.add(mNewsTopView);
        mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
        mTabTvs.add(mNewsTabTv);
        
        // 节目
        mMovieTopView = findViewById(R.id.movie_top_view);
        mTopViews.add(mMovieTopView);
        mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
        mTabTvs.add(mMovieTabTv);

        // 直播
        mLiveTopView = findViewById(R.id.live_top_view);
        mTopViews.add(mLiveTopView);
        mLiveTabTv = (TextView) findViewById(R.id.live_tab_tv);
        mTabTvs.add(mLiveTabTv);

        // 专题
        mSpecialTopView = findViewById(R.id.special_top_view);
        mTopViews.add(mSpecialTopView);
        mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv); 
        mTabTvs.add(mSpecialTabTv);
        // The special tab starts selected because this screen only ever shows the SpecialFragment.
        mSpecialTopView.setSelected(true);
        mSpecialTabTv.setSelected(true);

        // 爆料
        mReportTopView = findViewById(R.id.report_top_view);
        mTopViews.add(mReportTopView);
        mReportTabTv = (TextView) findViewById(R.id.report_tab_tv); 
        mTabTvs.add(mReportTabTv);

        // initData must run before initDisplay, which reads mChannel's name and passes the channel
        // to the fragment.
        initData();
        initEvents();
        initDisplay();
    }
    
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mChannel = (Channel) getIntent().getSerializableExtra("category_more");
        }
    }
    
    private void initDisplay() {
        mTitleTv.setText(mChannel.getChannelName());
        showSpecial();
    }
    
    /**
     * 专题
     */
    public void showSpecial()
    {
        // replace drops any fragment already in content_layout, so a second call swaps in a fresh
        // fragment; commitAllowingStateLoss lets the commit go through even after state has been
        // saved, at the cost of that change being lost if the activity is restored.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SpecialFragment mSpecialFragment = new SpecialFragment();
        mSpecialFragment.setChannel(mChannel);
        transaction.replace(R.id.content_layout, mSpecialFragment);
        transaction.commitAllowingStateLoss();
    }
    
    private void initEvents() {
        mBackImg.setOnClickListener(this);
        
        // 给每个view设置tag
        int size = mTopViews.size();
        for (int i = 0; i < size; i++) {
            // Tags match list positions, e.g. the report top view gets 4; only the tab labels get
            // click listeners.
            mTopViews.get(i).setTag(i);
        }
        
        size = mTabTvs.size();
        for (int i = 0; i < size; i++) {
            mTabTvs.get(i).setTag(i);
            mTabTvs.get(i).setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.news_tab_tv:
                LogUtils.i(TAG, "新闻clicked...");
                // The broadcast goes out before finish, so the receiver learns the new category as
                // this screen closes.
                onCategoryChanged(0, mCategoryString[0]);
                finish();
                break;
            case R.id.movie_tab_tv:
                LogUtils.i(TAG, "节目clicked...");
                onCategoryChanged(1, mCategoryString[1]);
                finish();
                break;
            case R.id.live_tab_tv:
                LogUtils.i(TAG, "直播clicked...");
                onCategoryChanged(2, mCategoryString[2]);
                finish();
                break;
            case R.id.special_tab_tv:
                // This tab is the current screen, so it only logs and the activity stays open.
                LogUtils.i(TAG, "专题clicked...");
                break;
            case R.id.report_tab_tv:
                LogUtils.i(TAG, "爆料clicked...");
                onCategoryChanged(4, mCategoryString[4]);
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends the implicit action "category_change_action" carrying the tab index and its label; the
     * receiver decides what to show, and every caller finishes this activity right after.
     */
    private void onCategoryChanged(int tabIndex, String label) {
        Intent intent = new Intent("category_change_action");
        intent.putExtra("tab_index", tabIndex);
        intent.putExtra("title_extra", label);
        sendBroadcast(intent);
    }
}
