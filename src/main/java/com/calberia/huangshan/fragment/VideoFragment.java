/*
 * Shows channels as tabbed pages. onActivityCreated requests the channel list under id 7. When a
 * non-empty Response comes back, handleChannelBack stores it in mChannels, and initDisplay
 * attaches a state pager adapter and binds the tab indicator. Each page is a ListItemFragment
 * given its Channel, and tab titles come from channel names.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
 * 视频
 */
public class VideoFragment extends Fragment implements
		RequestCompleteListener<BaseEntity> {
	private static final String TAG = "VideoFragment";

	private Activity mActivity;
	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private ArrayList<Channel> mChannels;
	private ChannelsAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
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
		getChannels();
	}

	/**
	 * super is not called and nothing is added, so this fragment writes no state into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private void initViews(View view) {
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}

	private void initDisplay() {
		mAdapter = new ChannelsAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Binding happens only after channels arrive, so tabs appear once the list has loaded.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the pager to the tab the indicator reports as selected.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 获取栏目
	private void getChannels() {
		// Unlike the slide request in ToolFragment, no URL is set here. The id 7 is matched in
		// onRequestCompleteListener.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 7, 1);
		requestUtils.getData();
	}

	/**
	 * initViews assigns mIndicator from the layout in onViewCreated, so this takes effect only if
	 * called after that.
	 */
	public void setTabPageIndicator(TabPageIndicator indicator) {
		mIndicator = indicator;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 7:
				handleChannelBack(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}

	private void handleChannelBack(Response response) {
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		// A null or empty list leaves the pager without an adapter and keeps no channels.
		if (channels != null && !channels.isEmpty()) {
			mChannels = channels;
			initDisplay();
		}
	}

	/**
	 * Builds one ListItemFragment per channel when the pager asks for that position, reading
	 * mChannels from the outer fragment.
	 */
	private class ChannelsAdapter extends FragmentStatePagerAdapter {

		public ChannelsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null instead of a fragment when mChannels has not been set.
			Channel channel = mChannels == null ? null : mChannels
					.get(position);
			ListItemFragment fragment = null;
			if (channel != null) {
				fragment = (ListItemFragment) Fragment.instantiate(mActivity,
						ListItemFragment.class.getName());
				fragment.setChannel(channel);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count is 0 until channels load, so no pages are requested before then.
			return mChannels == null ? 0 : mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Appending "" makes the title a String whatever getChannelName returns.
			return mChannels == null ? "" : mChannels.get(position)
					.getChannelName() + "";
		}
	}
}
