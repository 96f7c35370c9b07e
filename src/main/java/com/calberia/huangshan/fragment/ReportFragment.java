/*
 * Tab screen with two pages in a ViewPager and a tab indicator above it. onViewCreated hides the
 * back button, sets the title, attaches a FragmentPagerAdapter and then links the indicator to the
 * pager.
 */
package com.calberia.huangshan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;

/**
 * 爆料：全部爆料和我的爆料两个tab
 */
public class ReportFragment extends Fragment {
	private static final String[] TITLES = { "全部爆料", "我的爆料" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.title_tab_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 主页面的tab，没有返回按钮
		view.findViewById(R.id.left_img).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_tv)).setText("爆料");
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Uses the child fragment manager because the pages live inside this fragment; the adapter
		// calls getItem only for pages it has not created yet and keeps them afterwards.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Position 0 gives NewthingsChildFragment and every other position
				// NewthingsOfMyFragment; count and titles both come from TITLES, so a new title
				// needs a matching branch here.
				return position == 0 ? new NewthingsChildFragment() : new NewthingsOfMyFragment();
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
		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		indicator.setViewPager(viewPager);
	}
}
