/*
 * Detail screen for a movie column: the channel name is the title, the summary text sits below it,
 * and an episode list fills the content area. It resolves the column's list address, prefixing
 * relative ones with the API host, and fetches the first page itself. It then hands both the
 * address and that page to a XuanjiFragment placed in the content container.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.fragment.XuanjiFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

/**
 * 电影栏目详情（MovieListAdapter 传来 "url" 栏目列表、"summary" 简介、"channel" 栏目名称）：
 * 名称为标题，简介，下面是栏目的选集：第一页在这里取，XuanjiFragment 放在最前面并从第二页接着翻
 */
public class NewMovieDetailActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {

	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_movie_detail);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("channel"));
		((TextView) findViewById(R.id.summary_tv)).setText(getIntent().getStringExtra("summary"));
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUrl = getIntent().getStringExtra("url");
		if (!mUrl.startsWith("http://")) {
			mUrl = "http://api.host.example/" + mUrl;
		}
		RequestUtils requestUtils = new RequestUtils(this, this, 21, 1);
		requestUtils.setUrl(mUrl);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		NewsListEntity list = (NewsListEntity) ((Response) entity).getResult();
		if (list != null) {
			XuanjiFragment fragment = new XuanjiFragment();
			fragment.setUrl(mUrl);
			fragment.setExtraList(list.getList());
			// commitAllowingStateLoss lets the replace go through even if the reply arrives after
			// the activity state was saved. The cost is that the change is not kept if that state
			// is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * A failed request leaves the content area empty.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}
}
