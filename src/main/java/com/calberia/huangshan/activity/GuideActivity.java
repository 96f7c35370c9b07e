/*
 * Shows one swipeable guide page per drawable in IMGS. When the user taps the go button, it
 * records the current app version code in the Session. The guide opens MainActivity afterwards
 * only when it was started with the splash flag; otherwise it just closes and returns to whatever
 * started it. onCreate builds the adapter and reads the flag in initData before the views are
 * fetched and wired, because setViews needs mAdapter to exist.
 */
package com.calberia.huangshan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.Session;
import com.calberia.huangshan.adapter.GuideAdapter;
import com.calberia.huangshan.utils.CommonUtils;

public class GuideActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager pager;
    private Button goBtn;

    private GuideAdapter mAdapter;
    private static final String EXTRA_IS_FROM_SPLASH = "extra_is_from_splash";
    private boolean mIsFromSplash = false;
    
    private int[] IMGS = {R.drawable.guide_1,
            R.drawable.guide_2, R.drawable.guide_3,R.drawable.guide_4};

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Sets the extra that initData reads. The one-argument overload leaves it unset, which
     * initData reads as false, so MainActivity is not launched.
     */
    public static void startActivity(Context context, boolean isFromSplash) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra(EXTRA_IS_FROM_SPLASH, isFromSplash);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_guide);
        initData();
        getViews();
        setViews();
        setListeners();
    }

    public void getViews() {
        pager = (ViewPager) this.findViewById(R.id.viewpager);
        goBtn = (Button) this.findViewById(R.id.go_btn);
    }

    public void setViews() {
        pager.setAdapter(mAdapter);
    }

    public void setListeners() {
       goBtn.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case 1:

                    break;
                case 2:

                    break;
                case 0:

                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
            
                if (pos == IMGS.length - 1) {
               ;
                } else {
        
                }

            }
        });
    }

    public void initData() {
        // Gives the adapter the whole IMGS array, so adding a drawable there adds a page.
        // onPageSelected compares against the same array's length to detect the last page.
        mAdapter = new GuideAdapter(getSupportFragmentManager(), IMGS);
        mIsFromSplash = getIntent().getBooleanExtra(EXTRA_IS_FROM_SPLASH, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_btn:
        	// The version code is saved before anything else. A splash-started guide then
        	// continues to MainActivity, and in both cases this activity finishes.
        	Session mSession =Session.getInstance(this);
				mSession.setLastVersionCode(CommonUtils.getVersionCode(this));
				if(mIsFromSplash) {
					CommonUtils.launchActivity(GuideActivity.this,
							MainActivity.class);
				}
				finish();
            break;
        default:
            break;
        }
    }

    /**
     * Repeats the go button's steps in the same order: store the version code, open MainActivity
     * only for a splash start, then close.
     */
    public void onFinish() {
    	 Session mSession =Session.getInstance(this);
		mSession.setLastVersionCode(CommonUtils.getVersionCode(this));
		
		if(mIsFromSplash) {
			CommonUtils.launchActivity(GuideActivity.this,
					MainActivity.class);
		}
		finish();
    }

}
