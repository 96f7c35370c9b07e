/*
 * Shows one tip-off report. The id from the launching intent is sent as the single "id" parameter.
 * When the reply arrives, its title, date and content fill three text views.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaoliaoContentEntity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;

/**
 * 爆料详情：显示extra "id" 对应的爆料
 */
public class NewthingsDetailActivity extends BaseFragmentActivity implements
		RequestCompleteListener<BaseEntity> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newthings_detail);
		((TextView) findViewById(R.id.title_tv)).setText("爆料详情");
		findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AjaxParams params = new AjaxParams();
		params.put("id", getIntent().getStringExtra("id"));
		RequestUtils requestUtils = new RequestUtils(this, this, 25, params, 1);
		requestUtils.getData();
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			BaoliaoContentEntity content = (BaoliaoContentEntity) ((Response) entity).getResult();
			// The parsed entity and its nested result can each be absent. Either case leaves the
			// three views as the layout set them.
			if (content != null && content.getResult() != null) {
				BaoliaoContentEntity.BaoliaoContentResult result = content.getResult();
				((TextView) findViewById(R.id.detail_title_tv)).setText(result.getTitle());
				((TextView) findViewById(R.id.detail_date_tv)).setText(result.getDate());
				((TextView) findViewById(R.id.detail_content_tv)).setText(result.getContent());
			}
		}
	}

	/**
	 * Failures are ignored, so the detail views keep their inflated contents.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
	}
}
