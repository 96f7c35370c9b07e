package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.GuideActivity;

/**
 * 引导页的Fragment
 * 
 */
public class GuidePageFragment extends Fragment {
	
	private Activity mActivity;
	
	private ImageView pageIv;

	private int mResId;				// 图片资源
	/**
	 * The default of 3 makes an instance whose setPos was never called act as the last page.
	 */
	private int mPos = 3;	// 第几张图片
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.mActivity = activity;
	}

	/**
	 * 创建引导页实例
	 */
	public static Fragment newInstance(int resId, int position) {
		GuidePageFragment pageFragment = new GuidePageFragment();
		// Kept in arguments, so a page the framework makes anew gets them back in initData.
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		args.putInt("pos", position);
		pageFragment.setArguments(args);
		return pageFragment;
	}
	
	public void setImageResource(int resId) {
		this.mResId = resId; 
	}
	
	public void setPos(int pos) {
		this.mPos = pos;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_page, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.initData();
		// getViews(View) must run before setViews, which uses pageIv.
		this.getViews(view);
		this.getViews();
		this.setViews();
		this.setListeners();
	}
	
	public void initData() {
		if (getArguments() != null) {
			setImageResource(getArguments().getInt("resId"));
			setPos(getArguments().getInt("pos"));
		}
	}
	
	public void getViews() {}
	
	public void getViews(View rootView) {
		this.pageIv = (ImageView) rootView.findViewById(R.id.page_iv);
	}
	
	public void setViews() {
		this.pageIv.setImageResource(this.mResId);
	}
	
	public void setListeners() {
		// 最后一页点击进入主页面
		if(this.mPos == 3) {
			// The click lets GuideActivity.onFinish record the version and open MainActivity. The
			// host activity must be a GuideActivity, or the cast in the click handler fails.
			this.pageIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((GuideActivity) mActivity).onFinish();
				}
			});
		}
	}
}
