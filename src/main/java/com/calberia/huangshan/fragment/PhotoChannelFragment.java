/*
 * Fetches the channel list after the host activity exists, then builds a tab strip over a
 * ViewPager with one PhotoFragment page per channel. Views are found in onViewCreated and the
 * request goes out in onActivityCreated. The callback stores the list in mChannels before
 * initDisplay wires up the adapter and the indicator, so the pager stays empty until a non-empty
 * list arrives.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.indicator.TabPageIndicator;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

/**
 * 
 * 书画板块第一个Fragment，ViewPager + indicator
 * 
 * */
public class PhotoChannelFragment extends Fragment implements
		RequestCompleteListener<BaseEntity> {

	/** TAG **/
	private static final String TAG = "PhotoChannelFragment";

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	private ChannelsAdapter mAdapter;
	private ArrayList<Channel> mChannels;

	/**
	 * Kept from onAttach because the request and every page fragment are created with it.
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_with_indicator,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requesting here rather than in onViewCreated means mActivity is set and both views are
		// found before the callback can reach initDisplay.
		getChannels();
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay() {
		// A new adapter is built on every successful reply, so refreshData swaps in one over the
		// new list; the child manager ties the pages to this fragment.
		mAdapter = new ChannelsAdapter(getChildFragmentManager());

		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	private void getChannels(){
		// The callback only acts on whichRequest 8, the same value given here.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				8, 1);
		requestUtils.getData();
	}
	
	/**
	 * Replaces the indicator found in initViews; initDisplay binds whichever one is held when the
	 * channels arrive.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator){
		this.mIndicator = indicator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			Channel entity = mChannels == null ? null : mChannels
					.get(position);
			PhotoFragment fragment = null;
			if (null != entity) {
				fragment = (PhotoFragment) PhotoFragment.instantiate(mActivity,
						PhotoFragment.class.getName());
				

				// setChannel also stores the channel in the fragment's arguments, which
				// PhotoFragment reads back in init, even when the page is recreated.
				fragment.setChannel(entity);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Appending an empty string turns a null channel name into the text "null" rather than
			// passing null on.
			return mChannels == null ? "" : (mChannels.get(position).getChannelName() + "");
		}

	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 8:
				handleChannelBack(response);
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}
	
	private void handleChannelBack(Response response){
		@SuppressWarnings("unchecked")
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty result leaves any earlier list and pages in place instead of blanking
		// the tabs.
		if (null != channels && !channels.isEmpty()) {
			this.mChannels = channels;
			initDisplay();
		}
	}
	
	public void refreshData(){
		getChannels();
	}

}
