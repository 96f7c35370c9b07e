/*
 * Uses the same web-page layout as the artwork detail, filled from the VoteBean passed as
 * "voteBean". The title goes in the bar and the content page loads in the WebView.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.VoteBean;

/**
 * 投票详情：投票的标题和它的网页（VoteFragment 传来 "voteBean"）
 */
public class VoteDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		VoteBean voteBean = (VoteBean) getIntent().getSerializableExtra("voteBean");
		((TextView) findViewById(R.id.title_tv)).setText(voteBean.getTitle());
		String url = voteBean.getContentUrl();
		((WebView) findViewById(R.id.web_view)).loadUrl(url.startsWith("http") ? url : "http://api.host.example/" + url);
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
