/*
 * Lists the logged-in user's own NewthingsBean items with the same ten-per-page pull-to-refresh
 * paging, and lets a long press delete one. The first load runs in onActivityCreated only when
 * logged in. When logged out, onResume shows a login button; when the user comes back logged in
 * with that button still showing, onResume starts the load. Replies are routed by id: 11 for list
 * pages, handled by handleReportBack, and 29 for deletion, handled by handleDeleteReport. A delete
 * goes from a long press that stores mSelectedBean, to a confirm dialog whose onDialogEvents calls
 * deleteReport, to removal of the matching item from mList.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.activity.LoginActivity;
import com.calberia.huangshan.activity.NewthingsDetailActivity;
import com.calberia.huangshan.adapter.NewthingsOfMyAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewthingsBean;
import com.calberia.huangshan.entity.NewthingsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.DialogUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewthingsOfMyFragment extends Fragment implements
		RequestCompleteListener<BaseEntity>,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, DialogDismissListener {
	
	private Activity mActivity;
	private PullToRefreshListView mListView;
	private NewthingsOfMyAdapter mAdapter;
	/**
	 * Next page to request. It is reset to 1 on pull-down and goes up only after a parsed page, so
	 * a failed request leaves it in place for a retry.
	 */
	private int mPage = 1;
	private List<NewthingsBean> mTopList = new ArrayList<NewthingsBean>();// 置顶列表
	private List<NewthingsBean> mList = new ArrayList<NewthingsBean>();// 列表项
	/**
	 * Total reported with the last page, compared with the adapter count before a pull-up fetches
	 * more.
	 */
	private int mTotal = 0;

	private String mPrefix;// 前缀
	
	/**
	 * Reloaded from preferences on every onResume.
	 */
	private String uid;
	public static final String TAG = NewthingsOfMyFragment.class.getSimpleName();
	
	/**
	 * Login prompt button, hidden at first and shown by refreshLoginDisplay when logged out. Its
	 * being visible also marks that the list has not been loaded yet.
	 */
	private Button empty_text;
	/**
	 * Item chosen by the last long press. deleteReport reads its content id, and
	 * handleDeleteReport removes the equal item from mList.
	 */
	private NewthingsBean mSelectedBean;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.newthings_list_layout,null);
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
		// When logged out no request is made here; refreshLoginDisplay in onResume shows the login
		// button instead.
		boolean isLogin = Preferences.isLogin(mActivity);
		if(isLogin){
			getReportList();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		empty_text = (Button) view.findViewById(R.id.empty_text);
		empty_text.setVisibility(View.GONE);
		initEvents();
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// The long-click listener is set on the inner ListView returned by getRefreshableView.
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewthingsBean bean = (NewthingsBean) parent.getAdapter().getItem(position);
				if(bean != null){
					LogUtils.i(TAG, "bean->"+bean);
					mSelectedBean = bean;
					// Passes this fragment as the DialogDismissListener, so the user's choice
					// comes back through onDialogEvents.
					DialogUtils.showSinglePictureDialog(mActivity, NewthingsOfMyFragment.this, 1);
				}
				// Returning true consumes the long press, so it is not also treated as a click.
				return true;
			}
		});
	}
	
	private void refreshLoginDisplay(){
		// true:登录   false:未登录
		if(mActivity == null){
			LogUtils.i(TAG, "mactivity is null");
		}else{
			LogUtils.i(TAG, "mactivity is not null");
			boolean isLogin = Preferences.isLogin(mActivity);
			uid = Preferences.getUid(mActivity);
			if(!isLogin){// 未登录
				empty_text.setVisibility(View.VISIBLE);
				// A new click listener replaces the previous one each time this runs while logged
				// out.
				empty_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.launchActivity(mActivity, LoginActivity.class);
					}
				});
			}else{
				// 登录按钮还显示着：刚从登录页回来，加载列表
				if (empty_text.getVisibility() == View.VISIBLE) {
					getReportList();
				}
				empty_text.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 刷新页面显示
		refreshLoginDisplay();
	}


	/**
	 * 获取我的爆料列表
	 */
	private void getReportList() {
		AjaxParams ajaxParams = new AjaxParams();
		// The stored session goes with every page request; it is the one parameter that differs
		// from the public list request.
		ajaxParams.put("session", Preferences.getSession(mActivity));
		ajaxParams.put("page", mPage + "");
		ajaxParams.put("per_num", "10");

		// Request id 11 sends the reply to handleReportBack; deletion uses id 29.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 11, ajaxParams,
				1);
		requestUtils.setUrl(getUrl());
		requestUtils.setShowDialog(false);// 不需菊花
		requestUtils.getData();
	}

	private String getUrl() {
		return "http://exam-api.example/api/baoliao_list.php";
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {// 请求数据成功返回
		// Only the list reply closes the pull indicator, inside handleReportBack; a delete reply
		// does not touch it.
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case 11:
				handleReportBack(response);
				break;
			case 29:
				handleDeleteReport(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		// A failure of either request closes the pull indicator and leaves mPage and the list
		// unchanged.
		mListView.onRefreshComplete();
	}

	/**
	 * 处理爆料数据
	 */
	private void handleReportBack(Response response) {
		mListView.onRefreshComplete();
		NewthingsListEntity newthingsListEntity = (NewthingsListEntity) response.getResult();
		if (newthingsListEntity != null) {
			NewthingsListEntity.NewthingsListResult newthingsListResult = newthingsListEntity.getResult();
			if (newthingsListResult != null) {
				ArrayList<NewthingsBean> bottomList = newthingsListResult.getList();
				mTotal = newthingsListResult.getTotal();
				// Page one replaces the list and adapter; later pages append to the list the
				// adapter already holds.
				if (mPage == 1) {
					mList = bottomList;
					mAdapter = new NewthingsOfMyAdapter(mActivity, mTopList, mList);
					mListView.setAdapter(mAdapter);
				}else {
					mList.addAll(bottomList);
					if (mAdapter != null) // 通知ListView刷新数据
						mAdapter.notifyDataSetChanged();
				}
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
			// Same stop rule as the public list. With a total of 25, the pull-up after page 3
			// (mPage 4, count 25) only shows the toast.
			if (mAdapter != null && mPage >= 2
					&& mAdapter.getCount() >= mTotal) {
				ToastUtils.displayToast(mActivity, "沒有更多爆料");
				// The indicator is closed by the handler 300 ms later, not inside this callback.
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
		// When top items exist, non-zero positions are moved down by one before the lookup.
		if (mTopList != null && !mTopList.isEmpty() && 0 != position) {
			position = position - 1;
		}

		NewthingsBean newsBean = (NewthingsBean) parent.getAdapter().getItem(position);
		if (newsBean != null) {// 跳转到爆料详情页面
			Intent intent = new Intent(mActivity, NewthingsDetailActivity.class);
			intent.putExtra("id", newsBean.getContentID());
			startActivity(intent);
		}
		
	}
	
	/**
	 * @功能描述：监听点击事件，1--确定   0--取消
	 */
	@Override 
    public void onDialogEvents( int whichCase, int whichEvent) {
	    // whichCase is ignored. 0 only writes a log entry; 1 sends the delete request for
	    // mSelectedBean.
	    if (0 == whichEvent) {
	    	LogUtils.i("tag", "取消");
        }else if(1 == whichEvent){
        	LogUtils.i("tag", "确定");
        	deleteReport();
        }
    }

	
	private void deleteReport() {
		Login login = Preferences.getLogin(mActivity);
		// The session here comes from the stored Login object, while list requests use
		// Preferences.getSession.
		String sessionId = login.getSessionid();
		String id = mSelectedBean.getContentID();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		ajaxParams.put("session", sessionId);
		// Id 29 sends the reply to handleDeleteReport.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 29, ajaxParams, 1);
		requestUtils.getData();
	}

	
	/**
	 * 处理删除爆料的结果
	 * @param response
	 */
	private void handleDeleteReport(Response response) {
		String status = response.getStatus();
		String message = response.getMessage();
		// Any message from the server is shown, whether or not the delete succeeded.
		if (!CommonUtils.isNull(message)) {
			ToastUtils.displayToast(mActivity, message);
		}
		// Only status "1" removes the item locally; any other status leaves the list as it is.
		if ("1".equals(status)) {
			Iterator<NewthingsBean> iterator = mList.iterator();
			while (iterator.hasNext()) {
				// Matches by equals against the long-pressed bean and stops at the first match, so
				// at most one row is removed and the adapter is notified once.
				if(iterator.next().equals(mSelectedBean)){
					iterator.remove();
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
