/*
 * Holds the endpoint URLs, request parameter key names and numeric request ids used by the network
 * layer. Most endpoints append a path to BASIC_URL, some to HOME_URL, and a few are absolute. Each
 * nested interface groups one endpoint URL with the form keys sent to it; interface fields are
 * implicitly public static final, so all of these read as constants. RequestUtils.getUrl maps an
 * Api id to one of these URLs and versions the result, while the constants themselves stay
 * unversioned except MyOrderDetail. RequestMethod picks GET or POST in RequestUtils.getData.
 */
package com.calberia.huangshan.net;

public class UrlAddress {

	public static final String URL_START_PIC = "http://php.portal.example/e/start_pic.json";
	public static final String URL_PHONE = "http://php.portal.example/l/channel.json";
	/**
	 * Ends with a slash, so the paths appended to it start without one; an appended api/ path
	 * therefore yields the /api/ segment that getUrl rewrites.
	 */
	public static final String BASIC_URL = "https://php.portal.example/";// 正式基本Url地址
	/**
	 * Chosen by getUrl for Api.API_REPORT; after the rewrite its path runs through the versioned
	 * api directory.
	 */
	public static final String URL_REPORT = BASIC_URL + "api/baoliao.php";
	public static final String URL_REPORT_LIST = BASIC_URL
			+ "api/baoliao_list.php";
	public static final String URL_FIND = "http://www.portal.example/find/list.json";
	public static final String URL_QUESTION = "http://www.portal.example//question/index_1.shtml";// 热点问政地址
	public static final String URL_ABOUT = "http://www.portal.example/about/index_1.shtml";// 关于我们
	public static final String URL_UPDATE = BASIC_URL
			+ "/version/version_android.json";
	/**
	 * Used for Api.API_SPECIAL_CHANNEL; it has no /api/ segment, so getUrl returns it unchanged.
	 */
	public static final String URL_ACTIVITY = BASIC_URL
			+ "special/channel_lanmu.json";
	/**
	 * The query string selects the upload kind and language; this constant and URL_UPLOAD_VIDEO
	 * share one script and differ only in the op value.
	 */
	public static final String URL_UPLOAD_PHOTO = BASIC_URL
			+ "/api/phone_api_upload.php?op=photo&language=china";// 上传图片
	public static final String URL_UPLOAD_VIDEO = BASIC_URL
			+ "/api/phone_api_upload.php?op=video&language=china";// 上传视频
	public static final String FILE_UPLOAD_URL = BASIC_URL
			+ "api/file_upload.php";
	public static final String QUESTION_URL = BASIC_URL
			+ "api/questions_list.php";

	/**
	 * Second base address; BackUpExam, VideoList and GetCountryList build on it instead of
	 * BASIC_URL.
	 */
	public static final String HOME_URL = "http://www.portal.example/";

	
	/**
	 * These tool list pages are absolute addresses not derived from either base, so changing
	 * HOME_URL does not move them.
	 */
	public static final String TOOL_SUBJECT_URL = "http://www.portal.example//gj/gjbd/msct/list.shtml";//命题初探
	public static final String TOOL_COMMEN_SENCE_URL = "http://www.portal.example//gj/gjbd/wxcs/list.shtml";//文学常识
	
	public static final String TOOL_STORY_URL = "http://www.portal.example//gj/gjbd/gsbx/list.shtml";//故事宝箱
	public static final String TOOL_FILM_URL = "http://www.portal.example//gj/gjbd/ypsx/list.shtml";//影评赏析
	public static final String TOOL_COMMEN_URL = "http://www.portal.example//gj/gjbeam/jxps/list.shtml";//作文点评
	public static final String TOOL_REPEAT_URL = "http://www.portal.example//gj/gjbeam/lsgd/list.shtml";//历史钩沉
	public static final String TOOL_SRIPT_URL = "http://www.portal.example//gj/gjby/tcgj/list.shtml";//动漫
	public static final String TOOL_PERFORM_URL = "http://www.portal.example//gj/gjby/jxby/list.shtml";//节选表演
	public static final String TOOL_LUNBO = "http://www.portal.example/gj/gjtt/list_slide.json";//轮播
	
	/*
	 * 用户登陆注册
	 */
	public interface Register {
		/**
		 * Apart from REGISTER_URL, the fields are parameter names rather than values; the same
		 * pattern holds in the other nested interfaces.
		 */
		String REGISTER_URL = BASIC_URL + "api/register.php";
		String PHONE = "phone";
		String PASSWORD = "password";
		String RE_PASSWORD = "re_password";
		String CODE = "code";
	}

	public interface Login {
		String LOGIN_URL = BASIC_URL + "api/login.php";
		String USER_NAME = "username";
		String PASSWORD = "password";
	}

	public interface NewsChannel {
		String NEWS_CHANNEL_URL = BASIC_URL + "news/channel_list_1_0.json";
	}

	public interface LiveChannel {
		String LIVE_URL = BASIC_URL + "live/channel_list.json";
	}

	public interface VideoChannel {
		String VIDEO_CHANNEL_URL = BASIC_URL + "video/channel_list.json";
	}

	public interface PhotoChannel {
		String PHOTO_CHANNEL_URL = BASIC_URL + "photo/channel_list.json";
	}

	public interface VoteChannel {
		String VOTE_CHANNEL_URL = BASIC_URL + "vote/channel_list.json";
	}

	public interface ScanNum {
		String SCAN_NUMS_URL = BASIC_URL + "api/list_views.php";
		String CHANNEL_ID = "channelid";
		String GLOBAL_ID = "globalid";
	}

	public interface NewLive {
		String NEW_LIVE_URL = BASIC_URL + "live/list.shtml";
	}

	public interface CommentList {
		String COMMENT_LIST_URL = BASIC_URL + "api/comment_list.php";
		String GLOBAL_ID = "globalid";
		String STYLE = "style";
		String PAGE = "page";
		String PER_NUM = "per_num";
	}

	/**
	 * 通用参数
	 */
	public interface CommonParams {
		/**
		 * Key names only, with no endpoint URL; several of these names, such as session and page,
		 * also recur with the same values inside the endpoint interfaces.
		 */
		String SESSION = "session";
		String SIGN = "sign";
		String TIME = "time";
		String DEVICE_ID = "device_id";
		String INSTALL_ID = "install_id";
		String USER_ID = "userid";
		String DEVICE_NAME = "deviceName";
		String DEVICE_TYPE="deviceType";
		String PAGESIZE="pageSize";
		String SYSTEM_VERSION="systemVersion";
		String TOTAL="total";
		String SOFT_VERSION="softVersion";
		String DEVICE_INFO="deviceInfo";
		String PAGE="page";
		
	}

	public interface BackUpExam {
		/**
		 * Built on HOME_URL and without /api/, so for Api.API_LIST_EXAMINATION getUrl returns this
		 * constant unchanged.
		 */
		String EXAM_URL = HOME_URL + "rd/bk/channel_list.json";
	}

	/**
	 * 意见反馈
	 * 
	 */
	public interface Feedback {
		String FEEDBACK_URL = BASIC_URL + "api/feedback.php";
		String CONTACT = "contact";
		String CONTENT = "content";
	}

	public interface CommentDel {
		String COMMENT_DEL_URL = BASIC_URL + "api/comment_del.php";
		String ID = "id";
		String SESSION = "session";
	}

	/**
	 * 删除举报内容
	 * 
	 */
	public interface DeleteReport {
		String DELETE_REPORT_URL = BASIC_URL + "api/delete_baoliao.php";
		String SESSION = "session";
		String ID = "id";
	}

	public interface Special {
		String SPECIAL_URL = BASIC_URL + "special/a/list_1_0.shtml";
	}

	public interface FindPwd {
		String FIND_PWD_URL = BASIC_URL + "api/find_passwd.php";
		String PHONE = "phone";
		String CODE = "code";
		String NEW = "new";
		String CONFIRM = "confirm";

	}

	public interface GetPhoneCode {
		String CODE_URL = BASIC_URL + "api/code.php";
		String PHONE = "phone";
	}

	public interface MovieChannel {
		/**
		 * Its field shares the name VIDEO_CHANNEL_URL with VideoChannel, but getUrl reads this one
		 * for Api.API_MOVIE_CHANNEL.
		 */
		String VIDEO_CHANNEL_URL = BASIC_URL + "video/b//channel_lanmu.json";
	}

	public interface VideoList {
		String VIDEO_URL = HOME_URL + "rd/sp/channel_list.json";
	}

	public interface ExitLogin {
		String EXIT_LOGIN_URL = BASIC_URL + "api/logout.php";
		String SESSION = "session";
	}

	public interface UploadPhotoVideo {
		/**
		 * Resolves to the same file_upload path as UploadAvatar.UPLOAD_AVATAR and FILE_UPLOAD_URL,
		 * so these different request ids reach one server script.
		 */
		String UPLOAD_PHOTO_VIDEO = BASIC_URL + "api/file_upload.php";
		String SESSION = "session";
		String File = "file";
	}

	public interface UploadVideo {
		/**
		 * A separate upload script from UploadPhotoVideo, while using the same session and file
		 * keys.
		 */
		String UPLOAD_VIDEO = BASIC_URL + "api/file_upload1.php";
		String SESSION = "session";
		String File = "file";
	}

	public interface UploadQuestion {// 上传问政
		String UPLOAD_QUESTION = BASIC_URL + "api/questions.php";
		String SESSION = "session";
		String CONTENT = "content";
		String TYPE = "type";
		String FILE = "file";
	}

	public interface UploadAnswer {// 上传回答
		String UPLOAD_ANSWER = BASIC_URL + "api/answer.php";
		String SESSION = "session";
		String ID = "id";
		String TYPE = "type";
		String CONTENT = "content";
		String FILE = "file";
		String CHANNEL = "channel";
		String TITLE ="title";
	}

	public interface GetCountryList {
		String COUNTRY_URL = HOME_URL + "rd/yx/channel_list_yx.json";
	}

	public interface GetSchoolList {
		String SCHOOL_URL = BASIC_URL + "api/list.php";
		String TYPE = "type";
		String GRADE_T = "grade_u";
		String GRADE_L = "grade_l";
		String CHANNEL = "channel";
		String PAGE = "page";
	}

	public interface ThirdRegister {
		String API_THIRD_REGISTER_URL = BASIC_URL + "api/third_register.php";
		String OPENID = "openid";
		String PHONE="phone";
		String CODE="code";
		String PLATFORM = "platform";
		String NICK_NAME = "nick_name";
		String PHOTO = "photo";
	}

	public interface ModifyPersonInfo {
		String ALI_MODIFY_PERSON_URL = BASIC_URL + "api/userinfo_modify.php";
		String SEX = "sex";
		String NICK = "nick";
		String PHONE = "phone";
		String GRADE = "grade";
		String PROVINCE = "province";
		String HOBBY = "hobby";
		String CONTENT = "content";
		String PHOTO="photo";
	}

	public interface MyOrder {
		String MY_ORDER = BASIC_URL + "api/order_list.php";
		String PER_NUM = "per_num";
		String TYPE = "type";
		String SESSION = "session";
	}
	public interface UserInfo{
		/**
		 * Uses the same username and password keys as Login; getUrl reaches it through
		 * Api.API_USER_MESSAGE.
		 */
		String USER_INFO_URL=BASIC_URL+"api/get_userinfo.php";
		String USER_NAME="username";
		String PASSWORD="password";
	}

	public interface MyOrderDetail {
		/**
		 * Already contains the versioned segment, so getUrl's indexOf check skips the rewrite;
		 * without that check, replace would turn /api/v2.1/order_info.php into
		 * /api/v2.1/v2.1/order_info.php.
		 */
		String MY_ORDERDETAIL = BASIC_URL + "api/v2.1/order_info.php";
		String SESSION = "session";
		String ID = "id";
	}

	public interface AliPayOrder {
		String ALI_PAY_ORDER_URL = BASIC_URL + "api/ali_pay_order.php";
		String ORDER = "order";
	}

	public interface WXPrePay{
		String WX_PRE_PAY_URL = BASIC_URL + "api/wx_pre_pay.php";
		String ORDER_ID = "order_id";
	}

	public interface UploadAvatar {
		String UPLOAD_AVATAR = BASIC_URL + "api/file_upload.php";
		String SESSION = "session";
		/**
		 * The field is named PHOTO, but its key value is file, the same key that
		 * UploadPhotoVideo.File uses.
		 */
		String PHOTO = "file";
	}

	public interface SystemMessageRequest{
		/**
		 * An absolute address with no /api/ segment, so Api.API_SYSTEM_MESSAGE gets it unchanged;
		 * URL_CUSTOM holds the same path without the host.
		 */
		String URL = "http://www.portal.example/stxx/list.shtml";
		String URL_CUSTOM = "/stxx/list.shtml";
		String PAGE = "page";
		String PAGENUM = "page_num";
	}

	/**
	 * Request ids passed to RequestUtils and echoed back to listeners. They serve as switch case
	 * labels in getUrl, so each must stay a distinct compile-time constant; listing order does not
	 * follow numeric order, for example API_PHOTO is 9 while API_PHOTO_CHANNEL is 8.
	 */
	public interface Api {

		int API_NEWS_CHANNEL = 2;
		/**
		 * API_NEWS, API_PHOTO, API_REPORT_LIST, API_LIVE, API_MOVIE, API_NEW_LIVE, API_JMD,
		 * API_TOOL_LUNBO, API_FIND and API_TOOL_DETAIL have no case in getUrl, so a request with
		 * one of them needs setUrl or it resolves to an empty URL.
		 */
		int API_NEWS = 3;
		int API_REGISTER = 4;// 用户注册
		int API_LOGIN = 5;// 用户登陆
		int API_COMMENT_LIST = 6;// 评论列表
		int API_VIDEO_CHANNEL = 7;// 视频栏目
		int API_PHOTO = 9;// 图片列表

		int API_PHOTO_CHANNEL = 8;// 图片报料栏目
		int API_REPORT = 10;// 提交报料
		int API_REPORT_LIST = 11;// 文总报料列表
		int API_FEEDBACK = 12;// 反馈
		int API_LIVE_CHANNEL = 13;// 直播栏目
		int API_LIVE = 14;// 直播列表
		int API_VOTE_CHANNEL = 19;// 投票栏目

		int API_SCAN_NUMS = 20;// 浏览数
		int API_MOVIE = 21;// 电影博客列表
		int API_COMMENT = 22;// 评论
		int API_COLLECT = 23;// 收藏
		int API_MY_COLLECT = 24;// 我的收藏
		int API_BAOLIAO_CONTENT = 25;// 文总报料详内容细
		int API_DELETE_COLLECT = 26;// 删除收藏
		int API_SPECIAL = 28;// 专题列表
		int API_NEW_LIVE = 27;// 直播列表-new
		int API_DELETE_REPORT = 29;// 删除报料内容
		int API_SPECIAL_CHANNEL = 30;// 专题栏目
		int API_JMD = 31;// 热点问政信息提交
		int API_THIRD_LOGIN = 32;// 第三方登录
		int API_COMMENT_DEL = 33;//评论删除接口
		int API_MOVIE_CHANNEL = 34;//电影博客栏目
		int API_LIST_EXAMINATION=35;//备考列表
		int API_LIST_VIDEO=36;//视频列表
		int API_TOOL_LUNBO=37;//工具轮播
		int API_GET_CODE = 38;//获取验证码
		int API_FIND_PWD=39;//找回密码
		int API_FIND=40;
		int API_SCHOOL_CHANNEL=41;//报名列表
		int API_SCHOOL_LIST=42;//报名下一个列表
		int API_TOOL_DETAIL=43;//工具详情
		int API_EXIT_LOGIN=44;//退出登录
		int API_UPLOAD_AVATAR =45;//上传头像
		int API_UPLOAD_PHOTO_VIDEO=46;//上传图片视频
		int API_UPLOAD_QUESTION=47;//热点问政
		int API_WX_PRE_PAY=48;//微信支付获取订单
		int API_ALI_PAY_ORDER=49;//阿里支付获取订单
		int API_MODIFY_INFO=50;//修改用户信息
		int API_MY_ORDER=51;//我的订单
		int API_THIRD_REGISTER=52;//第三方注册(包含phone+)
		int API_MY_ORDERDETAIL=53;//获取订单详情
		int API_UPLOAD_VIDEO=54;//上传视频
		int API_UPLOAD_ANSWER=55;//上传回答
		int API_SYSTEM_MESSAGE=56;//系统消息
		int API_USER_MESSAGE=57;//用户信息

	}

	/**
	 * The values that RequestUtils.getData switches on; any other int sends no request.
	 */
	public interface RequestMethod {
		int GET = 1;
		int POST = 2;
	}
}
