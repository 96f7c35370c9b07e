package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import standin.StandInAccounts;

/**
 * Stand-in for the WeChat SDK's factory. Its API answers a sign-in request at once: it starts the
 * app's own {@code <package>.wxapi.WXEntryActivity} with an ERR_OK SendAuth.Resp carrying
 * {@link StandInAccounts#WX_CODE}, which handleIntent hands to the activity's onResp. A payment
 * request is kept in {@link #lastPayReq} (for tests to read) and refused (sendReq gives false);
 * no payment callback is started.
 */
public class WXAPIFactory {

	private static final String EXTRA_CODE = "standin_wx_auth_code";

	public static PayReq lastPayReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored, unlike the WeChat SDK, which can check the WeChat
	 * app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					lastPayReq = (PayReq) req;
					// Refused here, where the WeChat SDK hands the order to the WeChat app to pay.
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_CODE, StandInAccounts.WX_CODE);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String code = intent.getStringExtra(EXTRA_CODE);
				if (code == null) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.code = code;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
