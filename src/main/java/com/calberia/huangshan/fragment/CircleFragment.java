/*
 * Loads a list of channels from a fixed JSON address through HttpUtil and shows them in a
 * pull-to-refresh list, and tapping a row opens SingleListActivity with that Channel. initViews
 * runs in onViewCreated before getCircle runs in onActivityCreated, because getCircle shows the
 * loading view that initViews looks up. The same fetch runs on first display, on a pull-down and
 * through refreshData. Each response that arrives while the fragment is still added hides the
 * loading view, then either shows an error dialog or replaces the adapter.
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
import com.calberia.huangshan.view.MyConfirmDialog;

import java.util.List;

/**
 * 圈子
 * 
 */
public class CircleFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "CircleFragment";
	
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	
	private List<Channel> mCategoryMores;
	private CircleListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity is kept for the adapter, the dialog and the intents, and it is set
		// before onActivityCreated triggers the first fetch.
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, and the framework attaches the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_list_item, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.initViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first fetch runs here, after onViewCreated has set mLoadingView; calling getCircle
		// before initViews would dereference a null view.
		this.getCircle();
	}
	
	private void initViews(View view) {
		this.mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		
		this.mLoadingView = view.findViewById(R.id.loading_view);
		this.mLoadingView.setVisibility(View.GONE);
		
		// Only pull-down from the top is enabled, so a refresh always reloads the whole list and
		// there is no paging.
		this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCircle();
			}
		});
		this.mListView.setOnItemClickListener(this);
	}
	
	private void getCircle() {
		// The loading view is shown here, and CircleCallBack hides it again on both success and
		// failure.
		this.mLoadingView.setVisibility(View.VISIBLE);
		HttpUtil httpUtil = HttpUtil.getInstance();
		// The TypeReference tells HttpUtil to parse the body as a List<Channel>; the callback
		// treats a null list as a failed request.
		httpUtil.execute("http://php.exam-app.example/special/channel_lanmu.json", null, "GET", new TypeReference<List<Channel>>(){}, new CircleCallBack());
	}
	
	class CircleCallBack implements Callback<List<Channel>> {

		@Override
		public void execute(List<Channel> values) {
			// A response that arrives after the fragment has left its activity is dropped without
			// touching the views.
			if(!isAdded()) {
				return;
			}
			mLoadingView.setVisibility(View.GONE);
			// The pull indicator is ended before the result is checked, so it stops whether or not
			// the request succeeded.
			mListView.onRefreshComplete();
			
			if(values == null) {
				MyConfirmDialog confirmDialog = new MyConfirmDialog(mActivity, "專題信息獲取失敗！", "確定", new MyConfirmDialog.OnConfirmDialogListener() {
					
					@Override
					public void back(String backType) {
					}
				});
				confirmDialog.show();
			} else {
				mCategoryMores = values;
				// A new adapter is built for each response, so a refresh replaces the rows rather
				// than appending to them.
				mAdapter = new CircleListAdapter(mActivity, mCategoryMores);
				mListView.setAdapter(mAdapter);
			}
		}
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
		if(categoryMore != null) {
			LogUtils.i(TAG, "categoryMore->" + categoryMore);
			Intent intent = new Intent(mActivity, SingleListActivity.class);
			// Channel is passed whole as an extra, so it must be Serializable or Parcelable for
			// putExtra to accept it.
			intent.putExtra("category_more", categoryMore);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * 重新刷新数据
	 */
	public void refreshData() {
		// Lets other code trigger the same full reload as a pull-down.
		getCircle();
	}
}
