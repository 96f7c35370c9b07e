/*
 * Base fragment that stores the host activity in onAttach and calls initViews from onViewCreated,
 * so subclasses look up their views there with mActivity already set; a subclass that overrides
 * onViewCreated must call super, or initViews never runs.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Keeps the host activity in mActivity and lets subclasses find their views in initViews once
 * the view is created.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public abstract void initViews(View view);
}
