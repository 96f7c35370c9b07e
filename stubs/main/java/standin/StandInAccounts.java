package standin;

/**
 * Stand-in identities handed back by the sign-in stand-ins (QQ, Weibo, WeChat). The stand-in
 * content server knows the same values: the WeChat code below leads to the WeChat user below.
 */
public final class StandInAccounts {

	private StandInAccounts() {
	}

	// QQ: Tencent.login answer, UserInfo.getUserInfo answer
	public static final String QQ_OPENID = "standin-qq-openid";
	public static final String QQ_TOKEN = "standin-qq-token";
	public static final String QQ_EXPIRES_IN = "7776000";
	public static final String QQ_NICKNAME = "QQ测试用户";
	public static final String QQ_AVATAR = "http://www.portal.example/standin/avatar_qq.png";

	// Weibo: SsoHandler.authorize bundle, UsersAPI.show answer (uid is numeric: the app parses it)
	public static final String WEIBO_UID = "5000000001";
	public static final String WEIBO_TOKEN = "standin-weibo-token";
	public static final String WEIBO_NICKNAME = "微博测试用户";
	public static final String WEIBO_AVATAR = "http://www.portal.example/standin/avatar_weibo.png";

	// WeChat: SendAuth.Resp code; the stand-in server's accounts.json trades it for a new WeChat user
	public static final String WX_CODE = "wx-code-1";
}
