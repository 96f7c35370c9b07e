/*
 * Inflates a layout that holds a WebView and, once the view exists, loads mUrl into it with
 * JavaScript enabled.
 */
package com.calberia.huangshan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edu.artexam.R;

/**
 * 网页Fragment：在WebView中显示setUrl给出的页面
 */
public class CommonWebFragment extends Fragment {
	/** 要显示的页面，须在添加前设置 */
	private String mUrl;

	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_web, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		WebView webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient());
		// mUrl is read only here, so a setUrl call made after the view exists does not reload; any
		// subclass layout with a web_view gets the same loading.
		webView.loadUrl(mUrl);
	}
}
