/*
 * Fetches a list of Channel entries as JSON and shows them in a grid; tapping one opens
 * PhoneActivity with that Channel. In onViewCreated, initViews binds the grid and hides the
 * loading view; then onActivityCreated calls getTel, which shows the loading view and sends a GET
 * whose parsed list arrives in CircleCallBack. refreshData repeats the same fetch, and the adapter
 * is rebuilt when the reply arrives.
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
import android.widget.GridView;

import com.edu.artexam.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.activity.PhoneActivity;
import com.calberia.huangshan.adapter.PhoneGridAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.HttpUtil;

import java.util.List;

public class PhoneFramgent extends Fragment implements AdapterView.OnItemClickListener{
	
	private GridView mGridView;
	private View mLoadingView;

	private static final String TAG = "PhoneFramgent";
	private Activity mActivity;
	/**
	 * Holds the last non-null list received; each fetch replaces it rather than merging.
	 */
	private List<Channel> mCategoryMores;
	private PhoneGridAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_phone_layout,null);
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
		getTel();
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initViews(View view) {
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mLoadingView = view.findViewById(R.id.loadingView);
		// Hidden until getTel starts a request.
		mLoadingView.setVisibility(View.GONE);
		mGridView.setOnItemClickListener(this);
	}
	
	private void getTel(){
		mLoadingView.setVisibility(View.VISIBLE);
		// The TypeReference gives the parser the generic type List<Channel>, which a plain class
		// literal cannot carry.
		HttpUtil.getInstance().execute("http://exam-api.example/l/channel.json", null, "GET", new TypeReference<List<Channel>>(){},new CircleCallBack());
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// The item comes from the grid's own adapter, so the position maps straight across
			// with no offset.
			Channel categoryMore = (Channel) parent.getAdapter().getItem(position);
			if (categoryMore != null) {
				Intent intent = new Intent(mActivity, PhoneActivity.class);
				// The whole Channel is passed as an extra, so for putExtra to accept it Channel
				// must be Serializable or Parcelable.
				intent.putExtra("categoryMore", categoryMore);
				mActivity.startActivity(intent);
			}
	}
	
	class CircleCallBack implements Callback<List<Channel>> {	
		
		@Override
		public void execute(List<Channel> o) {
			// Skips all view updates when the fragment was detached before the reply arrived.
			if(!isDetached()){
				mLoadingView.setVisibility(View.GONE);
				// A null list keeps the previous adapter in place, with the loading view already
				// hidden.
				if (o != null) {
					mCategoryMores = o;
					mAdapter = new PhoneGridAdapter(mActivity, mCategoryMores);
					mGridView.setAdapter(mAdapter);
				}
			}
		}
	}
	
	/**
	 * Public way to reload: each call sends a new request and shows the loading view again.
	 */
	public void refreshData(){
		getTel();
	}

}
