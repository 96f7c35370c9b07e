/*
 * Starts an in-app payment for one order, choosing the channel by paymentType. Type 1 is WeChat
 * with a server-side prepay, type 2 is Alipay with a server-built order, and type 3 is WeChat
 * using prepay fields set beforehand through the setters. For types 1 and 2, pay() sends a network
 * request tagged 48 or 49 with this object as its callback. onRequestCompleteListener then routes
 * the Response by that tag to wxPay or alipay(Response), which hands the returned data to the
 * payment SDK. The Alipay SDK call runs on a worker thread, and its result returns through
 * mAlipayHandler to be shown as a toast.
 */
package com.calberia.huangshan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.afinal.http.AjaxParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calberia.huangshan.entity.AliPayOrder;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.WXPrePay;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayTask implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "PayTask";

	/**
	 * This is the what code of the message posted from the Alipay worker thread to mAlipayHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private Context mContext;
	private int paymentType = 1;// 支付类型 1-微信 2-支付宝 3-第三方微信支付
	private String orderId;
	/**
	 * cancel() sets this flag, and only the request callbacks check it. An SDK payment that has
	 * already started still proceeds.
	 */
	private boolean mIsCancel;
	private AlipaySuccessListener mListener;

	/**
	 * Only type 3 reads these prepay fields. They stay empty unless the setters are called before
	 * pay().
	 */
	private String Prepay_id = "";// 微信支付所需的参数
	private String Nonce_str = "";// 微信支付所需的参数
	private String Timestamp = "";// 微信支付所需的参数
	private String Sign = "";// 微信支付所需的参数
	private String url = "";

	public PayTask(Context mContext, int paymentType, String orderId) {
		this.paymentType = paymentType;
		this.orderId = orderId;
		this.mContext = mContext;
	}

	public String getPrepay_id() {
		return Prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		Prepay_id = prepay_id;
	}

	public String getNonce_str() {
		return Nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		Nonce_str = nonce_str;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnAlipaySuccessListener(AlipaySuccessListener listener) {
		mListener = listener;
	}

	/**
	 * Any type other than 1, 2 or 3 does nothing.
	 */
	public void pay() {
		switch (paymentType) {
		case 1:
			wxPrePay();
			break;
		case 2:
			alipay();
			break;
		case 3:// 使用已设置的预支付参数直接调起微信支付
			System.out.println("============");
			ThirdwxPrePay(Prepay_id, Nonce_str, Timestamp, Sign);
			break;
		default:
			break;
		}
	}

	public void cancel() {
		mIsCancel = true;
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// The result is dropped when the task is cancelled or the result is null or not a
		// Response. whichRequest is the tag given to RequestUtils: 48 comes from wxPrePay and 49
		// from alipay().
		if (mIsCancel || entity == null || !(entity instanceof Response)) {
			return;
		}

		Response response = (Response) entity;
		switch (whichRequest) {
		case 48:
			wxPay(response);
			break;
		case 49:
			alipay(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		if (mIsCancel) {
			return;
		}

		// A failure of either payment request shows the server's message centred on screen. Other
		// tags are ignored.
		switch (whichRequest) {
		case 48:
			ToastUtils.displayCenterToast(mContext, "" + strMsg);
			break;
		case 49:
			ToastUtils.displayCenterToast(mContext, "" + strMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * 微信预支付
	 */
	private void wxPrePay() {
		AjaxParams params = ParamsUtils.getPrePayParams(orderId);
		// Tag 48 brings the reply back through onRequestCompleteListener to wxPay.
		RequestUtils requestUtils = new RequestUtils(mContext, this, 48, params, 2);
		requestUtils.getData();
	}

	/**
	 * 第三方微信预支付接口
	 */
	private void ThirdwxPrePay(String Prepay_id, String Nonce_str, String Timestamp, String Sign) {
		// Builds the same WeChat request as wxPay, but from the prepay values passed in rather
		// than from a server reply.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		PayReq request = new PayReq();
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = "YOUR_WECHAT_PARTNER_ID";
		request.prepayId = Prepay_id;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = Nonce_str;
		request.timeStamp = Timestamp;
		System.out.println(Prepay_id + "----------" + Nonce_str + "======" + Timestamp);
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", request.appId));
		signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
		signParams.add(new BasicNameValuePair("package", request.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

		// The signature is used exactly as the caller supplied it; nothing here computes one.
		request.sign = Sign;
		request.extData = orderId;
		msgApi.sendReq(request);
	}

	private void wxPay(Response response) {

		// A status of "0" means the server failed. Any other value, including null, goes on to the
		// payment path.
		String status = response.getStatus(); // 得到状态，0：失败

		if ("0".equals(status)) {
			ToastUtils.displayToast(mContext, response.getMessage());
		} else {
			// A result that is not a WXPrePay is ignored without any message.
			if (response != null && response.getResult() != null && response.getResult() instanceof WXPrePay) {
				WXPrePay wxPrePay = (WXPrePay) response.getResult();

				IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);

				// 将该app注册到微信
				msgApi.registerApp("YOUR_WECHAT_APP_ID");

				PayReq request = new PayReq();
				request.appId = "YOUR_WECHAT_APP_ID";
				request.partnerId = "YOUR_WECHAT_PARTNER_ID";
				request.prepayId = wxPrePay.getPrepay_id();
				request.packageValue = "Sign=WXPay";
				request.nonceStr = wxPrePay.getNonce_str();
				request.timeStamp = wxPrePay.getTimestamp();

				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", request.appId));
				signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
				signParams.add(new BasicNameValuePair("package", request.packageValue));
				signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
				signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

				request.sign = wxPrePay.getSign();
				request.extData = orderId;
				// sendReq returns false when the request could not be handed to WeChat, and that
				// case is reported as a failure.
				if (!msgApi.sendReq(request)) {
					ToastUtils.displayToast(mContext, "微信支付失败");
				}

			}
		}
	}

	private void alipay() {
		AjaxParams params = ParamsUtils.getAliPayOrderParams(orderId);
		// Tag 49 brings the reply back through onRequestCompleteListener to alipay(Response).
		RequestUtils requestUtils = new RequestUtils(mContext, this, 49, params, 2);
		requestUtils.getData();
	}

	private void alipay(Response response) {

		String status = response.getStatus(); // 得到状态，0：失败

		if ("0".equals(status)) {
			ToastUtils.displayToast(mContext, response.getMessage());
		} else {

			if (response != null && response.getResult() != null && response.getResult() instanceof AliPayOrder) {
				AliPayOrder aliPayOrder = (AliPayOrder) response.getResult();
				final String payInfo = aliPayOrder.getParameter();

				// An empty order string leaves nothing to pay with, so no payment is started.
				if (!CommonUtils.isNull(payInfo)) {

					LogUtils.i(TAG, "ali payInfo->" + payInfo);

					// The Alipay SDK's pay() blocks until the user finishes, so it runs off the
					// main thread. The cast requires mContext to be an Activity.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask((Activity) mContext);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							// The raw result string is posted to mAlipayHandler so that the toast
							// is shown on the handler's thread, not on the worker thread.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mAlipayHandler.sendMessage(msg);
						}
					};

					// 在子线程中调用支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			}
		}

	}

	/**
	 * This Handler is built with the no-argument constructor, so it is bound to the looper of the
	 * thread that creates this PayTask.
	 */
	private Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The raw result string is parsed to get resultStatus. "9000" is success, "8000"
				// is pending, and anything else is failure.
				AliPayOrder.PayResult payResult = new AliPayOrder.PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.displayToast(mContext, "支付宝支付成功");
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.displayToast(mContext, "支付结果确认中");
					} else {
						// 其他值判断为支付失败
						ToastUtils.displayToast(mContext, "支付宝支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付成功时回调
	 * 
	 * @param context
	 */
	public void paySuccess(Context context) {
		// Passes orderId to the listener, if one is set.
		if (mListener != null) {
			mListener.onAlipaySuccess(orderId);
		}
	}

	public static void payFailed() {
	}

	protected void startActivity(Intent intent) {

	};

	public interface AlipaySuccessListener {
		void onAlipaySuccess(String id);
	}

}
