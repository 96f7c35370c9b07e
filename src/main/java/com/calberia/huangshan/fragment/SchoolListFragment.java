/*
 * Shows one filtered school list with paging. The score, country and type filters are set once
 * through setParams, the first page is requested when the activity is created, and further pages
 * come from pulling the list. Each successful reply either starts the list over or appends to it,
 * depending on mPage, and then moves mPage on by one.
 */
package com.calberia.huangshan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.adapter.SchoolListAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.SchoolList;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

/**
 * 手机学校列表 （筛选后）
 *
 */
public class SchoolListFragment extends BaseFragment implements
		RequestCompleteListener<BaseEntity>, PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TAG = "SchoolListFragment";
	private PullToRefreshListView mListView;

	/**
	 * Sent as-is as request parameters; they stay "0" unless setParams is called before
	 * onActivityCreated fires the first request.
	 */
	private String mGradeLow = "0";
	private String mGradeUp = "0";
	private String mChannelId = "0";
	private String mType = "0";
	private SchoolListAdapter mAdapter;
	private ArrayList<SchoolList.listObject> mSchoolList = new ArrayList<SchoolList.listObject>(); // 院校适配列表
	/**
	 * Next page to request. It advances only when a reply arrives, so a failed request leaves it
	 * unchanged and the next pull asks for the same page.
	 */
	private int mPage=1;
	
	
	public void setParams(String gradeLow, String gradeUp, String channelId, String type) {
		this.mGradeLow = gradeLow;
		this.mGradeUp = gradeUp;
		this.mChannelId = channelId;
		this.mType = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_list, container, false);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSchoolList();
	}  
 
	@Override
	public void initViews(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mListView.setOnRefreshListener(this);
	}
	
	
	
	/**
	 * 获取筛选后的学校列表数据
	 */
	private void getSchoolList() {
		AjaxParams parm = new AjaxParams();
		parm.put("grade_l", mGradeLow + "");
		parm.put("grade_u", mGradeUp + "");
		parm.put("channel", mChannelId + "");
		parm.put("type", mType + "");
		parm.put("page", mPage+"");
		// Request id 42 routes the reply to handleSchoolBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 42, parm, 2);
		requestUtils.setShowDialog(false);
		requestUtils.getData();
	}


	/**
	 * 网络成功后的回调
	 */
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (isRemoving() || isDetached())
			return;
		if (entity == null || !(entity instanceof Response)) {
			return;
		}
		Response response = (Response) entity;
		switch (whichRequest) {
		case 42:
			handleSchoolBack(response);
			break;
	
		default:
			break;
		}
	}

	/**
	 * 网络失败后的回调
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		mListView.onRefreshComplete();
	}


	
	
	
	/**
	 * 学校数据
	 * 
	 * @param response
	 */
	private void handleSchoolBack(Response response) {
		mListView.onRefreshComplete();
		SchoolList schoolListEntity = (SchoolList) response.getResult();
		if (schoolListEntity != null && schoolListEntity.getResult() != null) {
			ArrayList<SchoolList.listObject> returnList = schoolListEntity.getResult().getList();
			// Page 1 replaces the list and its adapter; later pages are appended to the same list.
			// The first load fetches page 1 and leaves mPage at 2, a pull from the bottom fetches
			// page 2 and appends it, leaving 3, and a pull from the top goes back to 1.
			if(mPage==1){
				mSchoolList = schoolListEntity.getResult().getList();
				mAdapter = new SchoolListAdapter(mActivity, mSchoolList);
				mListView.setAdapter(mAdapter);
			}else{
				mSchoolList.addAll(returnList);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Advances even when the returned page is empty.
			mPage++;
		}
	}

	
	/**
	 * 下拉刷新 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("------刷新---");
		PullToRefreshBase.Mode mode = mListView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			mPage = 1 ;
			getSchoolList();
			break;
		case PULL_FROM_END:
		    getSchoolList();
			break;
		default:
			break;
		}
	}



	
	

}
