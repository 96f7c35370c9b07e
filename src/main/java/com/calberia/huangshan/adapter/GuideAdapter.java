/*
 * Pages through guide screens, one GuidePageFragment per entry of the drawable array, built from
 * that entry and its index; the array must not be null, since getCount reads its length.
 */
package com.calberia.huangshan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calberia.huangshan.fragment.GuidePageFragment;

public class GuideAdapter extends FragmentStatePagerAdapter {
	private int[] mImgs ;
	
	public GuideAdapter(FragmentManager fm,int[] images) {
		super(fm);
		mImgs = images;
	}

	@Override
	public Fragment getItem(int position) {
		return GuidePageFragment.newInstance(mImgs[position],position);
	}

	@Override
	public int getCount() {
		return mImgs.length;
	}

}
