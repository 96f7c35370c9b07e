/*
 * Runs one HTTP request for a numbered API call and hands the response to a
 * RequestCompleteListener. A caller builds an instance with a context, a listener, a request id
 * and GET or POST. It may then set an explicit URL and the dialog options, and finally calls
 * getData, uploadQuestion or uploadPhoto. Each of those merges the common parameters from
 * ParamsUtils into mParams, resolves the target with getUrl, and sends through a new FinalHttp.
 * Responses go to CommonParser.parseJson along with mListener and mWhichRequest, and failures go
 * to onRequestFailListener; only the getData path shows a progress dialog, which mAjaxCallBack
 * closes.
 */
package com.calberia.huangshan.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.afinal.FinalHttp;
import com.afinal.http.AjaxCallBack;
import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.UrlAddress.*;
import com.calberia.huangshan.parser.CommonParser;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ProgressDialogUtils;

import org.json.JSONException;

public class RequestUtils {
	private static final String TAG = "RequestUtils";
	/**
	 * Defaults to GET, but both constructors overwrite it; getData sends nothing for any value
	 * other than RequestMethod.GET or RequestMethod.POST.
	 */
	private int mRequestMethod = RequestMethod.GET;
	private boolean mShowDialog = true;
	/**
	 * Null unless the second constructor supplies it; every send path replaces it with the result
	 * of ParamsUtils.getCommonParams before the request goes out.
	 */
	private AjaxParams mParams;
	private boolean mCancelable = true;
	private String mDialogMessage = "";
	/**
	 * A URL set here wins in getUrl over the id-based lookup and also bypasses the versioned-path
	 * rewrite there.
	 */
	private String mUrl = "";
	private Context mContext;
	/**
	 * One of the UrlAddress.Api ids; it selects the endpoint in getUrl and is passed back to the
	 * listener, so one listener can tell several requests apart.
	 */
	private int mWhichRequest;
	/**
	 * Created only when mShowDialog is true at send time; otherwise it stays null and showDialog
	 * and dismissDialog do nothing.
	 */
	private ProgressDialog mDialog;
	private RequestCompleteListener<BaseEntity> mListener;

	public RequestUtils(Context context,
			RequestCompleteListener<BaseEntity> listener, int whichRequest,
			int requestMethod) {
		mListener = listener;
		mContext = context;
		mWhichRequest = whichRequest;
		mRequestMethod = requestMethod;
	}

	/**
	 * Params given here are kept and merged with the common parameters at send time rather than
	 * replaced by them.
	 */
	public RequestUtils(Context context,
			RequestCompleteListener<BaseEntity> listener, int whichRequest,
			AjaxParams params, int requestMethod) {
		mListener = listener;
		mContext = context;
		mWhichRequest = whichRequest;
		mParams = params;
		mRequestMethod = requestMethod;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setShowDialog(boolean showDialog) {
		mShowDialog = showDialog;
	}

	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	public void setDialogMessage(String dialogMessage) {
		mDialogMessage = dialogMessage;
	}

	/**
	 * Resolves the string resource immediately, so mContext must already be set, which both
	 * constructors ensure.
	 */
	public void setDialogMessage(int messageId) {
		mDialogMessage = mContext.getString(messageId);
	}

	/**
	 * Merges the common parameters, then dispatches on mRequestMethod; an unknown method returns
	 * without sending and without calling the listener.
	 */
	public void getData() {
		if (mParams == null) {
			mParams = ParamsUtils.getCommonParams(mContext);
		} else {
			mParams = ParamsUtils.getCommonParams(mContext, mParams);
		}
		switch (mRequestMethod) {
		case RequestMethod.GET:
			doGetRequest();
			break;
		case RequestMethod.POST:
			doPostRequest();
			break;
		default:
			break;
		}
	}

	private void doGetRequest() {
		// When CommonUtils.isNull reports the message empty, the loading string resource is used
		// instead and stored back into mDialogMessage for later sends.
		if (CommonUtils.isNull(mDialogMessage)) {
			mDialogMessage = mContext.getResources().getString(
					R.string.loading);
		}
		if (mShowDialog) {
			mDialog = ProgressDialogUtils.creatProgressDialog(mContext,
					mDialogMessage, mCancelable);
			showDialog();
		}
		// A fresh FinalHttp per request; the result comes back through mAjaxCallBack, which parses
		// it and closes the dialog.
		FinalHttp finalHttp = new FinalHttp();
		String url = getUrl();
		finalHttp.get(url, mParams, mAjaxCallBack);
		LogUtils.i(TAG, "request url by get -->" + url);
	}

	private void doPostRequest() {
		// Same dialog preparation as doGetRequest; only the HTTP verb differs.
		if (CommonUtils.isNull(mDialogMessage)) {
			mDialogMessage = mContext.getResources().getString(
					R.string.loading);
		}
		if (mShowDialog) {
			mDialog = ProgressDialogUtils.creatProgressDialog(mContext,
					mDialogMessage, mCancelable);
			showDialog();
		}
		FinalHttp finalHttp = new FinalHttp();
		String url = getUrl();

		finalHttp.post(url, mParams, mAjaxCallBack);
		LogUtils.i(TAG, "request url by post-->" + url);
	}

	/**
	 * 问政上传
	 */
	public void uploadQuestion() {
		// Always sends a POST regardless of mRequestMethod and never creates a dialog; its own
		// callback parses and reports like mAjaxCallBack but has nothing to dismiss.
		if (mParams == null) {
			mParams = ParamsUtils.getCommonParams(mContext);
		} else {
			mParams = ParamsUtils.getCommonParams(mContext, mParams);
		}
		FinalHttp finalHttp = new FinalHttp();
		String url = getUrl();
		finalHttp.post(url, mParams, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtils.i(TAG, "uploadQuestion->" + t.toString());
				CommonParser parser = new CommonParser();
				try {
					parser.parseJson(mContext, mListener, t.toString(),
							mWhichRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}

			// Notifies the listener before the superclass handler, the reverse of the order in
			// mAjaxCallBack.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mListener.onRequestFailListener(t, errorNo, strMsg,
						mWhichRequest);
				super.onFailure(t, errorNo, strMsg);
			}
		});
		LogUtils.i(TAG, "request url by post-->" + url);
	}

	public void uploadPhoto() {
		// Same flow as uploadQuestion; the endpoint still comes from setUrl or from mWhichRequest,
		// for example Api.API_UPLOAD_PHOTO_VIDEO.
		if (mParams == null) {
			mParams = ParamsUtils.getCommonParams(mContext);
		} else {
			mParams = ParamsUtils.getCommonParams(mContext, mParams);
		}
		FinalHttp finalHttp = new FinalHttp();
		String url = getUrl();
		finalHttp.post(url, mParams, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtils.i(TAG, "uploadPhoto->" + t.toString());
				CommonParser parser = new CommonParser();
				try {
					parser.parseJson(mContext, mListener, t.toString(),
							mWhichRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mListener.onRequestFailListener(t, errorNo, strMsg,
						mWhichRequest);
				super.onFailure(t, errorNo, strMsg);
			}
		});
		LogUtils.i(TAG, "request url by post-->" + url);
	}

	/**
	 * Returns mUrl when set; otherwise maps mWhichRequest to a UrlAddress endpoint, leaving an
	 * empty string for ids with no case, such as Api.API_NEWS.
	 */
	private String getUrl() {
		String url = "";
		if (!CommonUtils.isNull(mUrl)) {
			url = mUrl;
		} else {
			switch (mWhichRequest) {
			case Api.API_NEWS_CHANNEL:
				url = NewsChannel.NEWS_CHANNEL_URL;
				break;
			case Api.API_REGISTER:
				url = Register.REGISTER_URL;
				break;
			case Api.API_LOGIN:
				url = Login.LOGIN_URL;
				break;
			case Api.API_COMMENT_LIST:
				url = CommentList.COMMENT_LIST_URL;
				break;
			case Api.API_REPORT:
				url = UrlAddress.URL_REPORT;
				break;
			case Api.API_FEEDBACK:
				url = Feedback.FEEDBACK_URL;
				break;
			case Api.API_LIVE_CHANNEL:
				url = LiveChannel.LIVE_URL;
				break;
			case Api.API_VIDEO_CHANNEL:
				url = VideoChannel.VIDEO_CHANNEL_URL;
				break;
			case Api.API_PHOTO_CHANNEL:
				url = PhotoChannel.PHOTO_CHANNEL_URL;
				break;
			case Api.API_VOTE_CHANNEL:
				url = VoteChannel.VOTE_CHANNEL_URL;
				break;
			case Api.API_SCAN_NUMS:
				url = ScanNum.SCAN_NUMS_URL;
				break;
			case Api.API_COMMENT:
				url = UrlAddress.BASIC_URL + "api/comment.php";
				break;
			case Api.API_COLLECT:
				url = UrlAddress.BASIC_URL + "api/collect.php";
				break;
			case Api.API_MY_COLLECT:
				url = UrlAddress.BASIC_URL + "api/my_collect.php";
				break;
			case Api.API_BAOLIAO_CONTENT:
				url = UrlAddress.BASIC_URL + "api/baoliao_content.php";
				break;
			case Api.API_DELETE_COLLECT:
				url = UrlAddress.BASIC_URL + "api/del_collect.php";
				break;
			case Api.API_SPECIAL:
				url = Special.SPECIAL_URL;
				break;
			case Api.API_DELETE_REPORT:
				url = DeleteReport.DELETE_REPORT_URL;
				break;
			case Api.API_SPECIAL_CHANNEL:
				url = UrlAddress.URL_ACTIVITY;
				break;
			case Api.API_THIRD_LOGIN:
				url = UrlAddress.BASIC_URL + "api/third_login.php";
				break;
			case Api.API_COMMENT_DEL:
				url = CommentDel.COMMENT_DEL_URL;
				break;
			case Api.API_MOVIE_CHANNEL:
				url = MovieChannel.VIDEO_CHANNEL_URL;
				break;
			case Api.API_LIST_EXAMINATION:
				url = BackUpExam.EXAM_URL;
				break;
			case Api.API_LIST_VIDEO:
				url = VideoList.VIDEO_URL;
				break;
			case Api.API_GET_CODE:
				url = GetPhoneCode.CODE_URL;
				break;
			case Api.API_FIND_PWD:
				url = FindPwd.FIND_PWD_URL;
				break;
			case Api.API_SCHOOL_CHANNEL:
				url = GetCountryList.COUNTRY_URL;
				break;
			case Api.API_EXIT_LOGIN:
				url = ExitLogin.EXIT_LOGIN_URL;
				break;
			case Api.API_UPLOAD_PHOTO_VIDEO:
				url = UploadPhotoVideo.UPLOAD_PHOTO_VIDEO;
				break;
			case Api.API_UPLOAD_QUESTION:
				url = UploadQuestion.UPLOAD_QUESTION;
				break;
			case Api.API_WX_PRE_PAY:
				url = WXPrePay.WX_PRE_PAY_URL;
				break;
			case Api.API_ALI_PAY_ORDER:
				url = AliPayOrder.ALI_PAY_ORDER_URL;
				break;
			case Api.API_MODIFY_INFO:
				url = ModifyPersonInfo.ALI_MODIFY_PERSON_URL;
				break;
			case Api.API_MY_ORDER:
				url = MyOrder.MY_ORDER;
				break;
			case Api.API_THIRD_REGISTER:
				url = ThirdRegister.API_THIRD_REGISTER_URL;
				break;
			case Api.API_MY_ORDERDETAIL:
				url = MyOrderDetail.MY_ORDERDETAIL;
				break;
			case Api.API_UPLOAD_VIDEO:
				url = UploadVideo.UPLOAD_VIDEO;
				break;
			case Api.API_UPLOAD_ANSWER:
				url = UploadAnswer.UPLOAD_ANSWER;
				break;
			case Api.API_SCHOOL_LIST:
				url = GetSchoolList.SCHOOL_URL;
				break;
			case Api.API_UPLOAD_AVATAR:
				url = UploadAvatar.UPLOAD_AVATAR;
				break;
			case Api.API_SYSTEM_MESSAGE:
				url = SystemMessageRequest.URL;
				break;
			case Api.API_USER_MESSAGE:
				url = UserInfo.USER_INFO_URL;
				break;
			default:
				break;
			}

			// Route api calls through the versioned path
			String version = "/api/v2.1/";
			// Replaces every /api/ segment with the versioned one unless the URL already contains
			// it. Example: Login.LOGIN_URL is BASIC_URL plus api/login.php, so its /api/ becomes
			// /api/v2.1/. Channel JSON URLs without /api/ pass through unchanged.
			if (url.indexOf(version) == -1) {
				url = url.replace("/api/", "/api/v2.1/");
			}
		}
		return url;
	}

	/**
	 * Shared by doGetRequest and doPostRequest; it reads mContext, mListener and mWhichRequest
	 * when the response arrives, not when the request was sent.
	 */
	private AjaxCallBack<Object> mAjaxCallBack = new AjaxCallBack<Object>() {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			LogUtils.i(TAG, "getData->" + t.toString());
			CommonParser parser = new CommonParser();
			// The finally block closes the dialog even when parsing throws; JSONException and
			// BaseException are only printed, never forwarded to the listener.
			try {
				parser.parseJson(mContext, mListener, t.toString(),
						mWhichRequest);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (BaseException e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}

		}

		// Reports the failure with the request id to the listener, then closes the dialog.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
			dismissDialog();

		}

	};

	private void showDialog() {
		// Skips show when the dialog is already visible, so a repeated send on the same instance
		// does not call show twice.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void dismissDialog() {
		// Does nothing when no dialog was created or it is already closed, so both callbacks can
		// call it unconditionally.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
