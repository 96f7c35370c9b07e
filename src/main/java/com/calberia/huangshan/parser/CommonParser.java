/*
 * Turns a server reply string into a Response whose result type is chosen by the request id, hands
 * that Response to the listener, and then returns whatever the superclass parser returns. Most ids
 * deserialize the whole text with Gson into one entity class, or into an ArrayList through a
 * TypeToken. A few status-only ids copy just the common status fields, and ids 48 and 49 read a
 * nested "result" object. A static helper classifies a string as object, array or error by its
 * first character, and a private helper turns a "number" object into key/value pairs.
 */
package com.calberia.huangshan.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calberia.huangshan.entity.AliPayOrder;
import com.calberia.huangshan.entity.BaoliaoContentEntity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.Code;
import com.calberia.huangshan.entity.CommentList;
import com.calberia.huangshan.entity.CommonEntity;
import com.calberia.huangshan.entity.FindEntity;
import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.entity.KeyValue;
import com.calberia.huangshan.entity.ListViewsEntity;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.NewthingsListEntity;
import com.calberia.huangshan.entity.OrderInfo;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.ResourceBean;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.School;
import com.calberia.huangshan.entity.SchoolList;
import com.calberia.huangshan.entity.StatusResponse;
import com.calberia.huangshan.entity.SystemMessageBean;
import com.calberia.huangshan.entity.ToolListEntity;
import com.calberia.huangshan.entity.UploadPhotos;
import com.calberia.huangshan.entity.WXPrePay;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.UrlAddress.Api;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 此解析器是最通用
public class CommonParser extends AbstractJsonParser {
	/**
	 * Log tag for the LogUtils calls in parseScanNums and getJSONType.
	 */
	private static final String TAG = "CommonParser";

	@Override
	public Object parseJson(Context context, RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) throws JSONException, BaseException {
		// One Response is filled by whichever branch matches. For the default branch it reaches
		// the listener with no result set.
		Response response = new Response();
		// Null or whitespace-only text skips parsing and the listener entirely, and falls straight
		// through to the superclass call at the end.
		if (jsonContent != null && !TextUtils.isEmpty(jsonContent.trim())) {
			boolean isJson= CommonUtils.isJsonFormat(jsonContent);
			// Text that fails the JSON check is reported to the listener as an empty Response. The
			// method then returns null without calling the superclass.
			if (!isJson) {
				if (listener != null) {
					listener.onRequestCompleteListener(response, whichRequest);
				}
				return null;
			}

			switch (whichRequest) {
			case Api.API_NEWS_CHANNEL:
			case Api.API_VIDEO_CHANNEL:
			case Api.API_PHOTO_CHANNEL:
			case Api.API_LIVE_CHANNEL:
			case Api.API_VOTE_CHANNEL:
			case Api.API_SPECIAL_CHANNEL:
			case Api.API_MOVIE_CHANNEL: {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// Channel objects instead of generic maps.
				Type channelListType = new TypeToken<ArrayList<Channel>>() {
				}.getType();
				ArrayList<Channel> channels = GsonUtils.getInstance().fromJson(jsonContent, channelListType);
				response.setResult(channels);

			}
				break;

			case Api.API_NEWS:
			case Api.API_PHOTO:
			case Api.API_LIVE:
			case Api.API_MOVIE:
			case Api.API_NEW_LIVE:
			case Api.API_SPECIAL:
			{
				NewsListEntity newsListEntity = GsonUtils.getInstance().fromJson(jsonContent, NewsListEntity.class);
				response.setResult(newsListEntity);
			}
				break;
			case Api.API_REGISTER:
			{
				RegisterEntity register = GsonUtils.getInstance().fromJson(jsonContent, RegisterEntity.class);
				response.setResult(register);
			}
				break;
			case Api.API_LOGIN:
			case Api.API_THIRD_LOGIN:
			{
				LoginEntity login = GsonUtils.getInstance().fromJson(jsonContent, LoginEntity.class);
				response.setResult(login);
			}
				break;
			case Api.API_COMMENT_LIST:
			{
				CommentList commentList = GsonUtils.getInstance().fromJson(jsonContent, CommentList.class);
				response.setResult(commentList);
			}
				break;
				case Api.API_REPORT:
				case Api.API_FEEDBACK:
			{
				StatusResponse statusResponse = GsonUtils.getInstance().fromJson(jsonContent, StatusResponse.class);
				response.setResult(statusResponse);
			}
				break;
			case Api.API_REPORT_LIST:
			{
				NewthingsListEntity newthingsListEntity = GsonUtils.getInstance().fromJson(jsonContent, NewthingsListEntity.class);
				response.setResult(newthingsListEntity);
			}
				break;
			case Api.API_SCAN_NUMS:
			{
				ListViewsEntity listViewsEntity=GsonUtils.getInstance().fromJson(jsonContent,ListViewsEntity.class);
				response.setResult(listViewsEntity);
			}
				break;
			case Api.API_COMMENT:
			case Api.API_COLLECT:
			case Api.API_DELETE_COLLECT:
			case Api.API_DELETE_REPORT:
			case Api.API_COMMENT_DEL:
			case Api.API_FIND_PWD:
			case Api.API_EXIT_LOGIN:
			{
				// These replies only carry status. setCommonAttribute returns the Response that
				// replaces the local one, so its return value must be kept.
				JSONObject jsonObject = new JSONObject(jsonContent);
				response = ResponStatusParser.setCommonAttribute(response, jsonObject);
			}
				break;
			case Api.API_MY_COLLECT:
			{
				MyCollectList myCollectList = GsonUtils.getInstance().fromJson(jsonContent, MyCollectList.class);
				response.setResult(myCollectList);
			}
				break;
			case Api.API_BAOLIAO_CONTENT:
			{
				BaoliaoContentEntity baoliaoContentEntity = GsonUtils.getInstance().fromJson(jsonContent, BaoliaoContentEntity.class);
				response.setResult(baoliaoContentEntity);
			}
			break;
			case Api.API_JMD:
			{
				Type jmdListType = new TypeToken<ArrayList<Jmd>>() {
				}.getType();
				ArrayList<Jmd> jmds = GsonUtils.getInstance().fromJson(jsonContent, jmdListType);
				response.setResult(jmds);
			}
			break;
			case Api.API_LIST_EXAMINATION:
			case Api.API_LIST_VIDEO:
			{
				// The exam and video list ids reuse the Channel element type, so their replies
				// have the same array shape as the channel ids.
				Type videoChannelListType = new TypeToken<ArrayList<Channel>>() {
				}.getType();
				ArrayList<Channel> videochannels = GsonUtils.getInstance().fromJson(jsonContent, videoChannelListType);
				response.setResult(videochannels);

			}
			break;
			case Api.API_TOOL_LUNBO:
			{
				Type lunboListType = new TypeToken<ArrayList<LunboEntity>>() {
				}.getType();
				// The carousel reply is a top-level array, so deserializing it into a single
				// entity class would not fit its shape.
				ArrayList<LunboEntity> lunboEntities = GsonUtils.getInstance().fromJson(jsonContent, lunboListType);
				response.setResult(lunboEntities);
			}
			break;
			case Api.API_GET_CODE:
			{
				Code codeEntity=GsonUtils.getInstance().fromJson(jsonContent,Code.class);
				response.setResult(codeEntity);
			}
			break;

			case Api.API_FIND:
			{
				Type findListType = new TypeToken<ArrayList<FindEntity>>() {
				}.getType();
				ArrayList<FindEntity> findEntitys = GsonUtils.getInstance().fromJson(jsonContent, findListType);
				response.setResult(findEntitys);
			}
			break;

			case Api.API_SCHOOL_CHANNEL:
			{
				Type schoolListType = new TypeToken<ArrayList<School>>() {
				}.getType();
				// The school channel reply is a plain array of School, while API_SCHOOL_LIST below
				// is a wrapping SchoolList object.
				ArrayList<School> slist = GsonUtils.getInstance().fromJson(jsonContent, schoolListType);
				response.setResult(slist);
			}
			break;

			case Api.API_SCHOOL_LIST:
			{
				SchoolList sl = GsonUtils.getInstance().fromJson(jsonContent, SchoolList.class);
				response.setResult(sl);
			}
			break;

			case Api.API_TOOL_DETAIL:
			{
				Type toolListType = new TypeToken<ArrayList<ToolListEntity>>(){}.getType();
				ArrayList<ToolListEntity> toolListEntities = GsonUtils.getInstance().fromJson(jsonContent,toolListType);
				response.setResult(toolListEntities);
			}
			break;
			case Api.API_UPLOAD_AVATAR:
			{
				UploadPhotos uploadPhotos = GsonUtils.getInstance().fromJson(jsonContent,UploadPhotos.class);
				response.setResult(uploadPhotos);
			}
			break;
			case Api.API_UPLOAD_PHOTO_VIDEO:
			{
				ResourceBean resourceBean = GsonUtils.getInstance().fromJson(jsonContent,ResourceBean.class);
				response.setResult(resourceBean);
			}
			break;
			case Api.API_UPLOAD_QUESTION: {
				CommonEntity commonBean = GsonUtils.getInstance().fromJson(jsonContent, CommonEntity.class);
				response.setResult(commonBean);
				break;
			}
				// The payment cases are matched by literal ids rather than Api constants.
				// whichRequest is compared with 48 again below to pick the order class.
				case 48:
				case 49:
			{
				// Starts as an empty object, so a reply without "result" gives Gson "{}" and an
				// order with only default field values.
				JSONObject result = new JSONObject();
				// Built outside the try, so a body that is not a JSON object, such as a top-level
				// array, throws JSONException out of this method.
				JSONObject jsonObject = new JSONObject(jsonContent);
				// The reads share one try, so a failure stops the remaining reads. For example, a
				// "result" that is a string makes getJSONObject throw, which skips status and
				// message while parsing still goes on with the empty result.
				try {
					if(jsonObject.has("result")) {
						result = jsonObject.getJSONObject("result");
					}
					if(jsonObject.has("status")) {
						String status = jsonObject.getString("status");
						response.setStatus(status);
					}
					if(jsonObject.has("message")) {
						String message = jsonObject.getString("message");
						response.setMessage(message);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// 48 微信预支付, 49 支付宝订单: both replies carry their fields in "result".
				Object order = GsonUtils.getInstance().fromJson(result.toString(), whichRequest == 48 ? WXPrePay.class : AliPayOrder.class);
				response.setResult(order);
			}
			break;
			case Api.API_MODIFY_INFO:
			{
				CommonEntity common = GsonUtils.getInstance().fromJson(jsonContent, CommonEntity.class);
				response.setResult(common);
				break;
			}
			case Api.API_MY_ORDER:
			{
				// The order list reuses the collection list type, so its reply is deserialized
				// into MyCollectList.
				MyCollectList myCollectList = GsonUtils.getInstance().fromJson(jsonContent,MyCollectList.class);
				response.setResult(myCollectList);
			}
			break;
			case Api.API_THIRD_REGISTER:
			{
				// Third-party registration yields the same LoginEntity shape as the login ids.
				LoginEntity thirdLogin = GsonUtils.getInstance().fromJson(jsonContent, LoginEntity.class);
				response.setResult(thirdLogin);
				break;
			}
			case Api.API_MY_ORDERDETAIL:
			{
				OrderInfo orderInfo = GsonUtils.getInstance().fromJson(jsonContent,OrderInfo.class);
				response.setResult(orderInfo);
			}
			break;
			case Api.API_UPLOAD_VIDEO:
			{
				ResourceBean resourceBean = GsonUtils.getInstance().fromJson(jsonContent,ResourceBean.class);
				response.setResult(resourceBean);
			}
			break;
			case Api.API_UPLOAD_ANSWER:
			{
				CommonEntity commonBean = GsonUtils.getInstance().fromJson(jsonContent, CommonEntity.class);
				response.setResult(commonBean);
				break;
			}
			case Api.API_SYSTEM_MESSAGE:
			{
				// The element type is the nested MessageObj, so the reply must be a top-level
				// array of message objects.
				Type messageListType = new TypeToken<ArrayList<SystemMessageBean.MessageObj>>(){}.getType();
				ArrayList<SystemMessageBean.MessageObj> messageObjs = GsonUtils.getInstance().fromJson(jsonContent,messageListType);
				response.setResult(messageObjs);
			}
			break;
			case Api.API_USER_MESSAGE:
			{
				// The user message reply is read as a LoginEntity, the same shape the login ids
				// use.
				LoginEntity login_start = GsonUtils.getInstance().fromJson(jsonContent, LoginEntity.class);
				response.setResult(login_start);
			}
			break;
			// Unlisted ids leave the Response empty, but it is still delivered to the listener
			// below.
			default:
				break;
			}
			// On every path that parsed JSON, the listener is called once, before the superclass
			// runs.
			if (listener != null) {
				listener.onRequestCompleteListener(response, whichRequest);
			}
		}
		// The return value comes from the superclass alone; the Response built above only reaches
		// the caller through the listener.
		return super.parseJson(listener, jsonContent, whichRequest);
	}
	/**
	 * 返回Json的类型
	 */
	public enum JSON_TYPE {
		/**
		 * Result categories for getJSONType: a leading brace, a leading bracket, or anything else,
		 * including empty input.
		 */
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	/**
	 * Copies each key of the "number" object into a KeyValue, turning the int value into a string.
	 * For example, {"number":{"12":3}} becomes key "12" with value "3". A non-integer value makes
	 * getInt throw JSONException. A missing or non-object "number" returns the response unchanged.
	 */
	private Response parseScanNums(Response response, JSONObject dataObject) throws JSONException {
		LogUtils.i(TAG, "jsonObject->" + dataObject);
		if (dataObject.has("number")) {
			JSONObject jsobject = dataObject.optJSONObject("number");
			// optJSONObject gives null when "number" is absent or not an object; the NULL check
			// also covers the JSON null sentinel.
			if (jsobject != null && !JSONObject.NULL.equals(jsobject)) {
				List<KeyValue> list = new ArrayList<KeyValue>();
				Iterator<String> it = jsobject.keys();
				while (it.hasNext()) {
					KeyValue keyValue = new KeyValue();
					String key = it.next();
					int value = jsobject.getInt(key);
					keyValue.setKey(key);
					keyValue.setValue(value + "");
					list.add(keyValue);
					LogUtils.i(TAG, "key,value->" + key + "," + value);
				}
				// The list replaces any earlier result and keeps the key order of the iterator.
				response.setResult(list);
				return response;
			} else {
				return response;
			}
		}

		return response;

	}

	/**
	 * 判断返回数据为 JSON_TYPE_OBJECT , JSON_TYPE_ARRAY , JSON_TYPE_ERROR
	 */
	public static JSON_TYPE getJSONType(String str) {
		// Null or empty input is classified as an error before any character is read, which also
		// avoids substring failing on an empty string.
		if (TextUtils.isEmpty(str)) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		// Only the first character is checked and nothing is trimmed, so " {" with a leading space
		// is classified as an error.
		char[] chars = str.substring(0, 1).toCharArray();
		char firstChar = chars[0];
		LogUtils.i(TAG, "getJSONType firstChar = " + firstChar);
		// The check is only by shape; "{abc" still counts as an object even though it is not valid
		// JSON.
		return firstChar == '{' ? JSON_TYPE.JSON_TYPE_OBJECT
				: firstChar == '[' ? JSON_TYPE.JSON_TYPE_ARRAY
				: JSON_TYPE.JSON_TYPE_ERROR;
	}
}
