/*
 * Loads a list of Channel entries from the list address of the channel given through setChannel
 * and shows them in a pull-to-refresh list. A fetch runs once the activity is created and again on
 * each pull from the top. The loading view stays visible while a fetch runs until CircleCallBack
 * hides it, and each non-null result gets a new adapter. Tapping an entry opens SingleListActivity
 * with that entry. setChannel must be called before onActivityCreated, because building the
 * address reads mChannel.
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
import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.CircleListAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;

import java.util.List;

public class NewVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "NewVideoFragment";
	private PullToRefreshListView mListView;
	private CircleListAdapter mAdapter;
	private Activity mActivity;

	private View mLoadingView;
	private List<Channel> mCategoryMores;

	/** 基础url,频道的id */
	private Channel mChannel;

	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_item, null);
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
		getCircle();
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mLoadingView = view.findViewById(R.id.loading_view);
		// Hidden until a fetch starts; only pulling from the top is enabled, and it calls the same
		// getCircle used for the first load.
		mLoadingView.setVisibility(View.GONE);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCircle();
			}
		});
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取圈子列表
	 */
	private void getCircle() {
		mLoadingView.setVisibility(View.VISIBLE);
		HttpUtil httpUtil = HttpUtil.getInstance();
		// The anonymous TypeReference subclass carries the List<Channel> type, so Jackson can read
		// the reply as a typed list.
		httpUtil.execute(getUrl(), null, "GET", new TypeReference<List<Channel>>() {
		}, new CircleCallBack());
	}

	/** 圈子列表接口 */
	private String getUrl() {
		String url = mChannel.getListUrl();
		// An address not starting with http is taken as relative and joined to the fixed base, so
		// a value like list/1 becomes the base followed by list/1; addresses starting with http,
		// https included, are used as given.
		if (!url.startsWith("http"))
			url = "http://php.service.example/" + url;
		return url;
	}

	class CircleCallBack implements Callback<List<Channel>> {

		@Override
		public void execute(List<Channel> result) {
			// A reply after detachment touches no views; otherwise the loading view and refresh
			// spinner are stopped even for a null result, which keeps the old adapter and list.
			if (!isDetached()) {
				mLoadingView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				if (result != null) {
					mCategoryMores = result;
					mAdapter = new CircleListAdapter(mActivity, mCategoryMores);
					mListView.setAdapter(mAdapter);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The entry comes from the adapter that the clicked view reports, and it travels to
		// SingleListActivity as the category_more extra.
		Channel categoryMore = (Channel) adapterView.getAdapter().getItem(position);
		if (categoryMore != null) {
			LogUtils.i(TAG, "categoryMore->" + categoryMore);
			Intent intent = new Intent(mActivity, SingleListActivity.class);
			intent.putExtra("category_more", categoryMore);
			mActivity.startActivity(intent);
		}
	}

}
