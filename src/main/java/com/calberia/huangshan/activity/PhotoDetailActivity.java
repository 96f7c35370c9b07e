/*
 * Shows one artwork from the NewsEntity passed as "newsBean": its title goes in the bar and its
 * content page loads in a WebView. Relative content addresses are joined onto the portal host.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.NewsEntity;

/**
 * 书画详情：作品的标题和它的网页（PhotoFragment 传来 "newsBean"）
 */
public class PhotoDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		NewsEntity newsBean = (NewsEntity) getIntent().getSerializableExtra("newsBean");
		((TextView) findViewById(R.id.title_tv)).setText(newsBean.getTitle());
		String url = newsBean.getContentUrl();
		((WebView) findViewById(R.id.web_view)).loadUrl(url.startsWith("http") ? url : "http://php.portal.example/" + url);
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
