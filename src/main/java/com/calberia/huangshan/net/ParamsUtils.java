/*
 * Builds AjaxParams request bodies for the app's server calls, with one static factory per request
 * kind, each filling a parameter object under fixed key names. Ints are turned into text by
 * concatenating with an empty string before being put. Some factories read the stored session from
 * Preferences through the Context, some take it as an argument, and the rest send no session at
 * all. File uploads attach a java.io.File, and a missing file only prints a stack trace, leaving
 * the returned params without that part.
 */
package com.calberia.huangshan.net;

import android.content.Context;

import com.afinal.http.AjaxParams;
import com.calberia.huangshan.utils.Preferences;

import java.io.File;
import java.io.FileNotFoundException;

public class ParamsUtils {

	private static final String TAG = "ParamsUtils";

	/**
	 * 创建参数对象
	 * 
	 * @param params
	 * @return
	 */
	public static final AjaxParams getCommonParams(final Context context, AjaxParams params) {
		// A null argument gets a fresh object, so callers can pass null and still receive params;
		// a non-null one is filled in place and returned, so the caller's own object gains the
		// session key.
		if (params == null) {
			params = new AjaxParams();
		}
		// The session is read from Preferences on every call, so a session stored between two
		// calls shows up in the next request.
		final String sessionid = Preferences.getSession(context);
		params.put("session", sessionid);
		return params;
	}

	/**
	 * Always starts from an empty object, so the result holds only the session key.
	 */
	public static final AjaxParams getCommonParams(final Context context) {
		AjaxParams params = new AjaxParams();
		return getCommonParams(context, params);
	}

	public static final AjaxParams getRegisterParams(final Context context, final String phone, final String code, final String password) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		// The one password is sent under both password and re_password, so the confirmation always
		// equals what was typed.
		params.put("re_password", password);
		return params;
	}

	public static final AjaxParams getPwdParams(final Context context, final String phone, final String code, final String newPwd) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("new", newPwd);
		// The new password fills both new and confirm, in the same way as the register params.
		params.put("confirm", newPwd);
		return params;
	}

	public static final AjaxParams getMessageCodeParams(final Context context, String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		return params;
	}

	public static final AjaxParams getLoginParams(final Context context, String userName, String password) {
		AjaxParams params = new AjaxParams();
		params.put("username", userName);
		params.put("password", password);
		return params;
	}

	public static final AjaxParams getExitLoginParams(final Context context, String session) {
		AjaxParams params = new AjaxParams();
		params.put("session", session);
		return params;
	}

	/**
	 * Unlike getCommonParams, the session here comes from the caller, not from Preferences.
	 */
	public static final AjaxParams getUploadAvatarParams(final Context context, File filePath, String session) {
		AjaxParams params = new AjaxParams();
		params.put("session", session);
		// AjaxParams.put with a File declares FileNotFoundException; it is caught here, so a
		// missing file yields params holding only the session.
		try {
			params.put("file", filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Builds the same single file part as getUploadVideoParams below: the path string is wrapped
	 * in a File, and a nonexistent path leaves the returned params empty.
	 */
	public static AjaxParams getUploadPhotoVideoParams(String filePath) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static AjaxParams getUploadVideoParams(String filePath) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static final AjaxParams getUploadQuestionParams(final Context context, final String content, final String session, final int type, final String file) {
		AjaxParams params = new AjaxParams();
		params.put("session", session);
		params.put("content", content);
		params.put("type", type + "");
		// Here file is a String, so it goes in as an ordinary text value, not a file part; type is
		// sent as text, so 2 becomes "2".
		params.put("file", file);
		return params;
	}

	public static final AjaxParams getUploadVedioParams(final Context context, final String content, final String session, final int type, final String file, final String id, final int channel, final String title) {
		AjaxParams params = new AjaxParams();
		params.put("session", session);
		params.put("content", content);
		params.put("type", type + "");
		params.put("file", file);
		// channel is converted to text the same way as type, so channel 5 goes out as "5".
		params.put("channel", channel + "");
		params.put("id", id);
		params.put("title", title);
		return params;
	}

	public static final AjaxParams getUserInfoParams(final Context context, String userName, String password) {
		AjaxParams params = new AjaxParams();
		params.put("username", userName);
		params.put("password", password);
		return params;
	}

	public static final AjaxParams getCommentListParams(final Context context, String itemId, String page) {
		AjaxParams params = new AjaxParams();
		params.put("session", Preferences.getSession(context));
		params.put("globalid", itemId);
		params.put("page", page);
		// Paging is fixed at 10 items per request with style fixed at "3", while page is passed
		// through exactly as the caller gives it.
		params.put("per_num", "10");
		params.put("style", "3");
		return params;
	}

	public static final AjaxParams getFeedbackParams(final Context context, final String content, final String contact) {
		AjaxParams params = new AjaxParams();
		params.put("session", Preferences.getSession(context));
		params.put("content", content);
		params.put("contact", contact);
		return params;
	}
	
	public static AjaxParams getScanParams(final Context context, final String globalIds, final String channelId) {
		AjaxParams ajaxParams = new AjaxParams();
		 // No session is added here; both id strings are sent exactly as given.
		 ajaxParams.put("globalid", globalIds);
		 ajaxParams.put("channelid", channelId);
		return ajaxParams;
	}
	
	public static final AjaxParams getSchoolParams(final Context context,
			int grade_l,int grade_t, int channel, int type) {
		final AjaxParams params = new AjaxParams();
		params.put("grade_l", grade_l+"");
		// The upper bound grade_t is sent under the key grade_u, so a range of 400 to 600 goes out
		// as grade_l=400 and grade_u=600.
		params.put("grade_u", grade_t+"");
		params.put("channel", channel+"");
		params.put("type", type+"");
		return params;
	}
	
	public static final AjaxParams getPrePayParams(final String orderId) {
		final AjaxParams params = new AjaxParams();
		// Each payment helper carries a single value and adds no session.
		params.put("order_id", orderId);
		return params;
	}
	
	public static final AjaxParams getAliPayOrderParams(final String order) {
		final AjaxParams params = new AjaxParams();
		params.put("order", order);
		return params;
	}
	
	public static final AjaxParams getOrderbackParams(final Context context, String session,int type,int per_num) {
		AjaxParams params = new AjaxParams();
		// The session argument is not read; the value sent comes from Preferences, and per_num
		// becomes text, so 20 goes out as "20".
		params.put("session", Preferences.getSession(context));
		params.put("type", type+"");
		params.put("per_num", per_num + "");
		return params;
	}
	
	public static final AjaxParams getOrderDetailParams(final Context context, String session,int id) {
		AjaxParams params = new AjaxParams();
		// Here too the session comes from Preferences rather than the argument, and id is sent as
		// text.
		params.put("session", Preferences.getSession(context));
		params.put("id", id+"");
		return params;
	}
	
	public static final AjaxParams getPersonInfoParams(String nick, String photo, String phone, String sex, String province, String hobby, String grade, String content) {
		AjaxParams ajaxParams = new AjaxParams();
		// All eight values are plain strings put under keys of the same names, with no session and
		// no Context involved.
		ajaxParams.put("nick", nick);
		ajaxParams.put("photo", photo);
		ajaxParams.put("phone", phone);
		ajaxParams.put("sex", sex);
		ajaxParams.put("province", province);
		ajaxParams.put("hobby", hobby);
		ajaxParams.put("grade", grade);
		ajaxParams.put("content", content);	
		return ajaxParams;
	}
	
	public static final AjaxParams getThirdRegister(final Context context, final String openid, final String nick_name, final String photo, final String platform, final String phone, final String code) {
		AjaxParams params = new AjaxParams();
		// Third-party sign-up sends openid and platform alongside phone and the verification code;
		// no session is attached.
		params.put("phone", phone);
		params.put("nick_name", nick_name);
		params.put("openid", openid);
		params.put("photo", photo);
		params.put("platform", platform);
		params.put("code", code);
		return params;
	}
	
	public static final AjaxParams getMessageParam(final Context context) {
		// Returns an empty object and never uses the Context, so a session can be added by passing
		// the result to getCommonParams.
		AjaxParams params = new AjaxParams();
		return params;
	}

}
