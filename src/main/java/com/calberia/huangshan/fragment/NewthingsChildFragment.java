/*
 * Shows a paged list of NewthingsBean items, ten per page, with pull-down to reload from page one
 * and pull-up to add the next page. Order matters: onViewCreated binds the list and loading view,
 * and then onActivityCreated sends the first request. The reply comes back as request 11 through
 * onRequestCompleteListener or onRequestFailListener. handleReportBack replaces the list and
 * adapter on page one, appends on later pages, and moves mPage forward only after a parsed result.
 * Tapping a row opens the detail screen for that item's content id, or the login screen when not
 * logged in.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.NewthingsDetailActivity;
import com.calberia.huangshan.adapter.NewthingsAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewthingsBean;
import com.calberia.huangshan.entity.NewthingsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewthingsChildFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private NewthingsAdapter mAdapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a pull-down, and goes up only after a
	 * page is parsed, so a failed request retries the same page.
	 */
	private int mPage = 1;
	/**
	 * Passed to the adapter together with mList, and checked in onItemClick to shift the tapped
	 * position.
	 */
	private List<NewthingsBean> mTopList = new ArrayList<NewthingsBean>();// 置顶列表
	private List<NewthingsBean> mList = new ArrayList<NewthingsBean>();// 列表项
	/**
	 * Total item count reported with the last page, compared with the adapter count to decide
	 * whether a pull-up may fetch more.
	 */
	private int mTotal = 0;

	private String mPrefix;// 前缀
	
	private String uid;
	private View mLoadingView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_list_item,null);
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
		getReportList();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		mLoadingView = view.findViewById(R.id.loading_view);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		// The list stays invisible behind the loading view until the first reply or failure
		// arrives.
		mListView.setVisibility(View.INVISIBLE);
		initEvents();
	}

	@SuppressWarnings("unchecked")
	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}


	/**
	 * 获取爆料列表
	 */
	private void getReportList() {
		AjaxParams ajaxParams = new AjaxParams();
		// Page size is fixed at ten, so page n covers items 10(n-1)+1 through 10n.
		ajaxParams.put("page", mPage + "");
		ajaxParams.put("per_num", "10");

		// Request id 11 is the key that onRequestCompleteListener switches on to send the result
		// to handleReportBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 11, ajaxParams,
				2);
		requestUtils.setUrl(getUrl());
		requestUtils.setShowDialog(false);// 不需菊花
		requestUtils.getData();
	}

	private String getUrl() {
		return "http://exam-api.example/api/baoliao_list.php";
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {// 请求数据成功返回
		// Closes the pull indicator for every reply, even one that is not a Response or has an
		// unknown id.
		mListView.onRefreshComplete();
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 11:
				handleReportBack(response);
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
		// On failure the list is still shown and the loading view hidden, so the screen does not
		// stay on loading; mPage and the list are left unchanged.
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 处理爆料数据
	 */
	private void handleReportBack(Response response) {
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		NewthingsListEntity newthingsListEntity = (NewthingsListEntity) response.getResult();
		if (newthingsListEntity != null) {
			NewthingsListEntity.NewthingsListResult newthingsListResult = newthingsListEntity.getResult();
			if (newthingsListResult != null) {
				ArrayList<NewthingsBean> bottomList = newthingsListResult.getList();
				mTotal = newthingsListResult.getTotal();
				// Page one replaces the list and builds a new adapter, which drops anything
				// appended earlier. Later pages append to the same list object the adapter holds,
				// so a notify is enough.
				if (mPage == 1) {
					mList = bottomList;
					mAdapter = new NewthingsAdapter(mActivity, mTopList, mList);
					mListView.setAdapter(mAdapter);
				}else {
					mList.addAll(bottomList);
					if (mAdapter != null) // 通知ListView刷新数据
						mAdapter.notifyDataSetChanged();
				}
				// Advanced here rather than in getReportList, so the page number moves only after
				// data has arrived.
				mPage++;
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START: // 下拉刷新
			mPage = 1;
			getReportList();
			break;
		case PULL_FROM_END: // 上拉加载更多
			// Stops once at least one page is loaded and the adapter already holds mTotal items.
			// With a total of 25, pages 1 to 3 load (mPage then 4, count 25), and the next pull-up
			// only shows the toast.
			if (mAdapter != null && mPage >= 2
					&& mAdapter.getCount() >= mTotal) {
				ToastUtils.displayToast(mActivity, "没有更多爆料");
				// The indicator is closed by the handler 300 ms later, not directly inside this
				// refresh callback.
				mLoadMoreHandler.sendEmptyMessageDelayed(0, 300);
			} else {
				getReportList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理上拉加载更多的事件
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isLogin = Preferences.isLogin(mActivity);
		if (!isLogin) {
			CommonUtils.launchActivity(mActivity, LoginActivity.class);
		} else {
			// When top items exist, any position other than 0 is moved down by one before the
			// adapter item is looked up.
			if (mTopList != null && !mTopList.isEmpty() && 0 != position) {
				position = position - 1;
			}

			NewthingsBean newsBean = (NewthingsBean) parent.getAdapter().getItem(position);
			if (newsBean != null) {// 跳转到爆料详情页面
				Intent intent = new Intent(mActivity, NewthingsDetailActivity.class);
				// The detail screen receives only the content id, under the "id" key.
				intent.putExtra("id", newsBean.getContentID());
				startActivity(intent);
			}
		}
	}

}
