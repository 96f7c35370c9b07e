/*
 * Shows the details of one order. onCreate looks up the views and wires the back button in init,
 * then getData requests the order with request code 53, sending the session and the "id" extra
 * from the launching Intent. The reply fills each text view with a labelled field, or toasts the
 * server message when no detail comes back; a failed request leaves the views unchanged.
 */
package com.calberia.huangshan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.OrderInfo;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

/**
 * 订单详情
 * 
 * */
public class MyOrderDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, RequestCompleteListener<BaseEntity> {
	private ImageView left_img;// 返回
	private TextView un_use_tv;// 未使用
	private TextView mak_look;// 查看码
	private TextView where_are_you;// 服务地点
	private TextView phone_number; // 服务电话
	private TextView name_the_product; // 产品名称
	private TextView time_out_in;// 有效时间
	private TextView what_the_number;// 订单编号
	private TextView what_the_time;// 消费时间
	private TextView how_line_money;// 线上消费
	private TextView how_reality_money; // 实际支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_orderdetail);
		init();
		// Must follow init, because the reply handler writes into the views that init looks up.
		getData();
	}

	private void init() {
		left_img = (ImageView) findViewById(R.id.left_img);
		un_use_tv = (TextView) findViewById(R.id.un_use_tv);
		mak_look = (TextView) findViewById(R.id.mak_look);
		where_are_you = (TextView) findViewById(R.id.where_are_you);
		phone_number = (TextView) findViewById(R.id.phone_number);
		name_the_product = (TextView) findViewById(R.id.name_the_product);
		time_out_in = (TextView) findViewById(R.id.time_out_in);
		what_the_number = (TextView) findViewById(R.id.what_the_number);
		what_the_time = (TextView) findViewById(R.id.what_the_time);
		how_line_money = (TextView) findViewById(R.id.how_line_money);
		how_reality_money = (TextView) findViewById(R.id.how_reality_money);
		setListener();
	}

	private void getData() {
		AjaxParams param = new AjaxParams();
		param.put("session", Preferences.getSession(this));
		// The order is the one the launching Intent names by its id.
		param.put("id", getIntent().getStringExtra("id"));
		RequestUtils requestUtils = new RequestUtils(this, this,
				53, param, 1);
		// Only this one request is ever made here, so the reply handler does not check
		// whichRequest.
		requestUtils.getData();
	}

	private void setListener() {
		left_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			// The cast relies on RequestUtils having parsed request 53 into an OrderInfo.
			OrderInfo info = (OrderInfo) response.getResult();
			if (info != null && info.getResult() != null) {
				OrderInfo.Detail order = info.getResult();
				// The state is shown as given; every other field is prefixed with its Chinese
				// label.
				un_use_tv.setText(order.getState());
				mak_look.setText("查看码：" + order.getCode());
				where_are_you.setText("服务地点：" + order.getPlace());
				phone_number.setText("服务电话：" + order.getPhone());
				name_the_product.setText("产品名称：" + order.getProduct());
				time_out_in.setText("有效时间：" + order.getValidity());
				what_the_number.setText("订单编号：" + order.getOrder_no());
				what_the_time.setText("消费时间：" + order.getTime());
				how_line_money.setText("线上消费：" + order.getOnline());
				how_reality_money.setText("实际支付：" + order.getPaid());
			} else if (info != null) {
				ToastUtils.displayToast(this, info.getMessage());
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {

	}
}
