/*
 * Shows a paged, pull-to-refresh list of NewsEntity items loaded from the URL given to setUrl, and
 * opens NewsDetailActivity for a tapped item. setUrl, setChannelId and setExtraList must be called
 * before onActivityCreated, which splits the URL in handleUrl and makes the first request. Each
 * request goes through RequestUtils with request id 21, and its response returns to
 * onRequestCompleteListener, which passes it to handleNewsBack. mPage decides both the URL that
 * getUrl builds and whether handleNewsBack replaces the list or appends to it.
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
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.adapter.XuanjiAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class XuanjiFragment extends Fragment implements
		RequestCompleteListener<BaseEntity> {
	private static final String TAG = "XuanjiFragment";
	private String mUrl;
	private String mChannelId;
	/**
	 * A value of 1 means the next response starts a fresh list. handleNewsBack raises it after
	 * each response that has a result, and a pull from the start resets it to 1.
	 */
	private int mPage = 1;
	private String mPrefix;
	private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();
	private XuanjiAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Activity mActivity;
	private String mShtmlFileName;
	private List<NewsEntity> mExtraList = new ArrayList<NewsEntity>();

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setChannelId(String channelId) {
		this.mChannelId = channelId;
	}

	public void setExtraList(List<NewsEntity> list) {
		this.mExtraList = list;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xuanji, container, false);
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
		// handleUrl must run before getXuanji, because getUrl builds on mPrefix.
		handleUrl();
		getXuanji();
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		initEvents();
	}

	private void initEvents() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = mListView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:
					mPage = 1;
					// 最新
					getXuanji();
					break;
				case PULL_FROM_END:
					// 更多
					getXuanji();
					break;
				default:
					break;
				}
			}
		});

		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NewsEntity newsEntity = (NewsEntity) parent
								.getAdapter().getItem(position);
						if (newsEntity != null) {
							Intent intent = new Intent(mActivity,
									NewsDetailActivity.class);
							intent.putExtra("newsBean", newsEntity);
							intent.putExtra("type", "news");
							intent.putExtra("channelid", mChannelId);
							startActivity(intent);
						}
					}
				});

	}

	private void handleUrl() {
		int lastSp = mUrl.lastIndexOf("/");
		int lastDot = mUrl.lastIndexOf(".");
		LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);
		// For "news/xuanji.shtml", lastSp is 4 and lastDot is 11, so mPrefix is "news/xuanji" and
		// mShtmlFileName is "xuanji".
		mPrefix = mUrl.substring(0, lastDot);
		LogUtils.i(TAG, "mPrefix->" + mPrefix);
		mShtmlFileName = mUrl.substring(lastSp + 1, lastDot);
		LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
	}

	private void getXuanji() {
		// 21 identifies this request; onRequestCompleteListener acts only on responses carrying
		// that id.
		RequestUtils requestUtils = new RequestUtils(mActivity, this,
				21,
				1);
		requestUtils.setUrl(getUrl());
		requestUtils.getData();
	}

	private String getUrl() {
		String url = "";
		if (CommonUtils.isNull(mUrl)) {
			return url;
		}
		// With mPrefix "news/xuanji", mPage 1 gives "news/xuanji_2.shtml" and mPage 2 gives
		// "news/xuanji_3.shtml". From mPage 2 on, the file number is mPage plus one.
		if(mPage<=1){
			url = mPrefix + "_" + 2 + ".shtml";
		}else{
			url = mPrefix + "_" + (mPage+1)+ ".shtml";
		}
		if (!url.startsWith("http://")) {
			url = "http://api.host.example/" + url;
		}
		return url;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Responses are dropped while the fragment is being removed or is detached, or when the
		// entity is null or not a Response. In those cases the refresh indicator is not ended
		// here.
		if (!isRemoving() && !isDetached() && entity != null
				&& entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 21:
				handleNewsBack(response);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		mListView.onRefreshComplete();

	}

	private void handleNewsBack(Response response) {
		// The indicator is ended before the null check, so it stops even when the response carries
		// no result.
		mListView.onRefreshComplete();
		NewsListEntity newsListEntity = (NewsListEntity) response.getResult();
		if (newsListEntity != null) {
			ArrayList<NewsEntity> bottomList = newsListEntity.getList();
			// On the first page the list is rebuilt with the extra items ahead of the fetched ones
			// and bound to a new adapter. Later pages are appended to the same list, which the
			// adapter already holds.
			if (mPage == 1) {
				// 第一次加载，清空之前的list
				mBottomList.clear();
				if (mExtraList != null && !mExtraList.isEmpty()) {
					// 附加的新闻放在列表最前面
					mBottomList.addAll(mExtraList);
				}
				mBottomList.addAll(bottomList);
				mAdapter = new XuanjiAdapter(mActivity, mBottomList);
				mListView.setAdapter(mAdapter);
			} else {
				mBottomList.addAll(bottomList);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Advanced only when a result arrived, so a response without one leaves the next
			// request on the same page.
			mPage++;
		}
	}

}
