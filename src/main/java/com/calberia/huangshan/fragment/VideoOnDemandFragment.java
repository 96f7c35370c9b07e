/*
 * Loads the list of video channels into a pull-to-refresh list and opens VideoItemActivity for the
 * channel that is tapped. Views are bound in onViewCreated, and the channel request (id 7) is sent
 * from onActivityCreated, so the list view exists before any response can reach it. Each pull-down
 * sends the same request again. A non-empty response replaces mChannels and builds a fresh
 * adapter, while a failure only stops the refresh and hides the loading view.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.VideoItemActivity;
import com.calberia.huangshan.adapter.VideoChannelAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

public class VideoOnDemandFragment extends Fragment implements RequestCompleteListener<BaseEntity>, AdapterView.OnItemClickListener {
	private static final String TAG = "VideoOnDemandFragment";
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private VideoChannelAdapter mAdapter;
	private View mLoadingView;
	/**
	 * Replaced whole by each non-empty channel response and handed to a new adapter.
	 */
	private ArrayList<Channel> mChannels;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_item, container, false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getVideoChannel();
	}

	private void getVideoChannel() {
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 7, 2);
		requestUtils.getData();
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// Only the pull-down gesture is enabled, because there is no paging here; each pull
		// reloads the full channel list.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getVideoChannel();
			}
		});
		mLoadingView = view.findViewById(R.id.loading_view);
	}

	/**
	 * Builds a new adapter each time rather than updating the old one, and attaches the item-click
	 * listener only after data exists.
	 */
	private void initDisplay() {
		mAdapter = new VideoChannelAdapter(mActivity, mChannels);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity == null || !(entity instanceof Response)) {
			return;
		}
		Response response = (Response) entity;
		switch (whichRequest) {
		case 7:
			handleChannelBack(response);
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		mListView.onRefreshComplete();
		mLoadingView.setVisibility(View.GONE);

	}

	/**
	 * An empty or missing channel list changes nothing, and the refresh indicator and loading view
	 * are left as they were.
	 */
	private void handleChannelBack(Response response) {
		ArrayList<Channel> channels = (ArrayList<Channel>) response.getResult();
		if (channels != null && !channels.isEmpty()) {
			mListView.onRefreshComplete();
			mLoadingView.setVisibility(View.GONE);
			mChannels = channels;
			initDisplay();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as the adapter index, and the tapped Channel is passed
		// whole as the "channel" extra.
		Channel channel = (Channel) parent.getAdapter().getItem(position);
		if (channel != null) {
			Intent intent = new Intent(mActivity, VideoItemActivity.class);
			intent.putExtra("channel", channel);
			startActivity(intent);
		}
	}
}
