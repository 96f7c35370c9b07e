/*
 * Fetches discovery entries from a fixed JSON address with RequestUtils under request id 40 once
 * the activity is created, and adds one FindItemView per entry to a container layout. The title
 * and the container are looked up in onViewCreated, before the request is sent, so the handler can
 * add rows to them. A failed request is ignored and leaves the container as it was.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.FindEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.view.FindItemView;

import java.util.ArrayList;

/**
 * 
 * 发现
 * 
 */
public class FindFragment extends Fragment implements RequestCompleteListener<BaseEntity>{
	
	private static final String TAG = "FindFragment";
	
	private Activity mActivity;
	// 标题
	private TextView mTitleTv;
	private LinearLayout mContainerLayout;
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The activity is stored here because it is passed to RequestUtils and to each
		// FindItemView.
		this.mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);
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
		
		// The request is sent here, after initViews, because handleFindBack adds rows to
		// mContainerLayout.
		this.getFindData();
	}
	
	private void initViews(View view) {
		this.mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		this.mTitleTv.setText(R.string.find);
		this.mContainerLayout=(LinearLayout) view.findViewById(R.id.find_continer_ll);
	}
	
	private void getFindData() {
		// 40 comes back as whichRequest and selects handleFindBack.
		RequestUtils requestUtils = new RequestUtils(mActivity, this, 40, 1);
		requestUtils.setUrl("http://www.exam-app.example/find/list.json");
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity result, int whichRequest) {
		// A null result, or one that is not a Response, is dropped without any message.
		if(result == null || !(result instanceof Response)) {
			return;
		}
		Response response = (Response) result;
		switch (whichRequest) {
		case 40:
			this.handleFindBack(response);
			break;
		}
	}
	
	private void handleFindBack(Response response) {
		
		// The cast assumes the parsed result is a list of FindEntity; an empty or missing list
		// leaves the page with just its title.
		ArrayList<FindEntity> findData=(ArrayList<FindEntity>) response.getResult();
		if (findData==null || findData.isEmpty()) {
			return;
		}
		LogUtils.i("发现页面数据请求成功", findData.get(0).toString());
		// Rows are added without clearing the container, so each successful response places its
		// entries after any rows already there.
		for (int i = 0; i < findData.size(); i++) {
			FindItemView findItemView=new FindItemView(mActivity, findData.get(i));
			mContainerLayout.addView(findItemView);
		}
	}

	/**
	 * Nothing is shown on failure, so the container keeps whatever rows it already has.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
	}
}
