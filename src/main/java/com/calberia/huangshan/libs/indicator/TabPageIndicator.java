/*
 * Builds one centered TextView tab for each adapter page inside a horizontal LinearLayout, and
 * keeps the highlighted tab matched to the pager's current page. setViewPager must run after the
 * pager has its adapter. It registers this view as the pager's page-change listener, so callers
 * hand their own listener to setOnPageChangeListener and the three callbacks forward to it.
 * selectTab is the only place that recolors tabs and scrolls the chosen one toward the middle.
 */
package com.calberia.huangshan.libs.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberia.huangshan.utils.CommonUtils;
import com.edu.artexam.R;

/**
 * A scrolling row of tabs, one per page of the ViewPager, titled by the adapter's getPageTitle.
 * Tapping a tab shows its page; the tab of the current page is highlighted.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Holds only the tabs, so child index i is page i, which selectTab relies on.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// Wrapping the width lets the row grow wider than this view, which is what gives it
		// something to scroll.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already set on the pager, so outside listeners must go through
		// setOnPageChangeListener instead.
		view.setOnPageChangeListener(this);
		// Cleared first so that calling setViewPager again rebuilds the tabs instead of appending
		// a second set.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int padding = CommonUtils.dp2px(getContext(), 14);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy for the click listener, which cannot capture the changing loop
			// variable.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; the highlight follows when the pager reports
					// onPageSelected.
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Sets the first highlight now rather than waiting for a page change.
		selectTab(view.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Called directly as well, so the highlight is right even when the pager reports no
		// change, as when item is already the current page.
		selectTab(item);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(getResources().getColor(i == item ? R.color.tab_indicator_selected : R.color.tab_indicator_normal));
			if (i == item) {
				// Centers the tab. For example, a 400 px wide view and a 100 px tab whose left
				// edge is at 500 scroll to 500 - (400 - 100) / 2 = 350, so the tab shows from 150
				// to 250.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
