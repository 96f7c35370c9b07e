/*
 * One category of the phone directory. The Channel passed as "categoryMore" provides both the
 * title and the list address, and relative addresses get a host prefix. Each entry in the reply
 * becomes a list row, with the entry's title used as the unit name and its summary as the phone
 * number.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

import java.util.ArrayList;

/**
 * 电话簿的一个分类（PhoneFramgent 传来 "categoryMore"）：分类名称为标题，每行一个单位和它的电话
 */
public class PhoneActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		Channel channel = (Channel) getIntent().getSerializableExtra("categoryMore");
		((TextView) findViewById(R.id.title_tv)).setText(channel.getChannelName());
		mListView = (ListView) findViewById(R.id.list_view);
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = channel.getListUrl();
		RequestUtils requestUtils = new RequestUtils(this, this, 3, 1);
		// Any address starting with "http", including "https", is used as it is; all others are
		// joined onto the host.
		requestUtils.setUrl(url.startsWith("http") ? url : "http://exam-api.example/" + url);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		NewsListEntity list = (NewsListEntity) ((Response) entity).getResult();
		if (list != null) {
			ArrayList<String> rows = new ArrayList<String>();
			for (NewsEntity phone : list.getList()) {
				// Each row is a single string with a line break, so simple_list_item_1 shows both
				// parts in one text view. For example, title "Police" and summary "110" give
				// "Police\n110".
				rows.add(phone.getTitle() + "\n" + phone.getSummary());
			}
			// Every reply installs a new adapter rather than appending, so the list always shows
			// only the latest reply.
			mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		}
	}

	/**
	 * Failures are ignored and the list stays empty.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
	}
}
