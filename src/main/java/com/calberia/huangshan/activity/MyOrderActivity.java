/*
 * My-orders screen with three swipeable pages titled from TITLES. Each page is backed by a fresh
 * fragment that the pager adapter creates on demand, and a tab indicator bound to the pager
 * switches between them. The page count comes from TITLES.length, so adding a title without a
 * matching case in getItem makes that page show a MakeUpFragment.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.fragment.AccommodationFragment;
import com.calberia.huangshan.fragment.MakeUpFragment;
import com.calberia.huangshan.fragment.RecommendMeetingFragment;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;

/**
 * 我的订单：推荐会议、住宿、我的退订三个tab
 */
public class MyOrderActivity extends BaseFragmentActivity {
	private static final String[] TITLES = { "推荐会议", "住宿", "我的退订" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.title_tab_pager);
		MyApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_tv)).setText("我的订单");
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// 订单类型：1推荐会议 2住宿 3我的退订
				switch (position) {
				case 0:
					return new RecommendMeetingFragment();
				case 1:
					return new AccommodationFragment();
				default:
					// Every position past 1 falls through to here, so the third tab and any extra
					// tab get this fragment.
					return new MakeUpFragment();
				}
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		// The pager already has its adapter at this point, so the indicator can take the tab
		// labels from getPageTitle.
		indicator.setViewPager(viewPager);
	}
}
