/*
 * Signs users in either with a typed account and password or through QQ, Weibo or WeChat
 * authorization. Password login sends request 5. The third-party SDK callbacks arrive in
 * onComplete or onCompleteWX, which save the profile in static fields and send request 32. Both
 * replies go to handleLoginBack, which either stores the login and opens MainActivity, or opens
 * BindPhoneThird with the saved profile when the server asks for binding. Weibo SSO needs the
 * activity result handed to its handler, which onActivityResult does through executeResult.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.edu.artexam.wxapi.WXEntryImpl;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.listener.ThirdLoginListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.SinaAuthImpl;
import com.calberia.huangshan.utils.TencentAuthImpl;
import com.calberia.huangshan.utils.ToastUtils;

public class LoginActivity extends BaseFragmentActivity implements
        View.OnClickListener, RequestCompleteListener<BaseEntity>,
        ThirdLoginListener, ActivityToFragment {

    private EditText mNameEdit;
    private EditText mPasswordEdit;
    private TextView mRegisterTv;
    private TextView qq_tv,weibo_tv,weixin_tv;// QQ登录，微博登录，微信登录
    private Button mLoginBtn;
    private TextView mForgetPwdTv;

    private static final String TAG = "LoginActivity";
    String XTL = null;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, meaning no press
     * yet.
     */
    private long exitTime = 0;
    /**
     * Static, so one Tencent instance is created on the first QQ login and reused by every later
     * LoginActivity in the same process.
     */
    private static Tencent mTencent;
    private TencentAuthImpl mTencentAuthImpl;
    private SinaAuthImpl mSinaAuthListener;
    private IWXAPI mWXApi;
    /**
     * These four are set by the third-party callbacks and read by handleLoginBack when binding is
     * needed. Being static, they keep the last profile across activity instances.
     */
    public static String openid = "";
    public static String nick_name = "";
    public static String photo = "";
    public static String platform = "";

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_account);

        initView();
        initEvents();
    }

    private void initView() {
        mNameEdit = (EditText) findViewById(R.id.username);
        mPasswordEdit = (EditText) findViewById(R.id.password);
        mRegisterTv = (TextView) findViewById(R.id.register_btn);
       
        qq_tv=(TextView) findViewById(R.id.qq_tv);
        weibo_tv=(TextView) findViewById(R.id.weibo_tv);
        weixin_tv=(TextView) findViewById(R.id.weixin_tv);
        
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mForgetPwdTv = (TextView) findViewById(R.id.find_password_tv);
        
        // 微博授权认证信息
        mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // 实例化sso授权类
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
        System.out.println("======="+mSsoHandler.isWeiboAppInstalled());
        // Publishes this activity as an ActivityToFragment through a static field on MainActivity.
        MainActivity.ActivityInterface=this;
        
        // Registers this activity as the callback for the WeChat entry, the QQ listener and the
        // Weibo listener, so their results come back to onComplete or onCompleteWX.
        WXEntryImpl.getInstance().setThirdLoginListener(this);
        mTencentAuthImpl = new TencentAuthImpl(this);
        mTencentAuthImpl.setOnThirdLoginListener(this);
        mSinaAuthListener = new SinaAuthImpl(this);
        mSinaAuthListener.setOnThirdLoginListener(this);

    }

    private void initEvents() {
        mRegisterTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
        qq_tv.setOnClickListener(this);
        weibo_tv.setOnClickListener(this);
        weixin_tv.setOnClickListener(this);
        	
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn:
            login();
            break;
        case R.id.find_password_tv:
            CommonUtils.launchActivity(LoginActivity.this,
                    FindPwdActivity.class);
            break;
        case R.id.register_btn:
            CommonUtils.launchActivity(LoginActivity.this,
                    RegisterActivity.class);
            break;
        case R.id.qq_tv:
            qqLogin();
            break;
        case R.id.weibo_tv:
        	sinaLogin();
            break;
        case R.id.weixin_tv:
            onWeiXinLogin();
            break;
        default:
            break;
        }

    }

    /**
     * Only emptiness is checked here, through CommonUtils.isNull. The values are sent untrimmed as
     * request 5, and handleLoginBack handles the reply.
     */
    private void login() {
        String account = mNameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        if (CommonUtils.isNull(account)) {
            ToastUtils.displayToast(LoginActivity.this, "用户名不能为空");
            return;
        } else if (CommonUtils.isNull(password)) {
            ToastUtils.displayToast(LoginActivity.this, "密码不能为空");
            return;
        }

        AjaxParams params = ParamsUtils.getLoginParams(LoginActivity.this,
                account, password);
        RequestUtils requestUtils = new RequestUtils(LoginActivity.this,
                LoginActivity.this, 5, params,
                2);
        requestUtils.getData();

    }

    public void onWeiXinLogin() { 
        wxLogin();
    }

    /**
     * qq 授权登录
     */
    private void qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    getApplicationContext());
        }
        System.out.println("----我确实登录了");
        mTencent.login(this, "all", mTencentAuthImpl);
    }

    private void sinaLogin() {
    	  mSsoHandler.authorize(mSinaAuthListener);
    }

    private void wxLogin() {
        // Nothing happens when the WeChat package is not installed. Otherwise the API is created
        // and registered before the auth request is sent, with the result arriving through
        // WXEntryImpl.
        if (CommonUtils
                .isInstalledApp(LoginActivity.this, "com.tencent.mm")) {
            // 初始化微信api
            mWXApi = WXAPIFactory.createWXAPI(LoginActivity.this,
                    "YOUR_WECHAT_APP_ID", true);
            mWXApi.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "cangjia";

            mWXApi.sendReq(req);

        }
    }

    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        // Null or non-Response entities are ignored. Password login (5) and third-party login (32)
        // share one handler because both reply with a LoginEntity.
        if (entity != null && entity instanceof Response) {
            Response response = (Response) entity;
            switch (whichRequest) {
            case 5:
                handleLoginBack(response);
                break;
            case 32:
                handleLoginBack(response);
                break;
            default:
                break;
            }

        }

    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
            int whichRequest) {

    }

    private void handleLoginBack(Response response) {
        // Expects the result to be a LoginEntity. A null entity does nothing, so the user stays on
        // this screen with no message.
        LoginEntity loginEntity = (LoginEntity) response.getResult();
        LogUtils.i("登录测试返回--->", String.valueOf(loginEntity));
        if (loginEntity != null) {
            Login login = loginEntity.getResult();
            // A reply without a Login object shows the server message and stays here.
            if (login == null) {
                ToastUtils.displayToast(LoginActivity.this,
                        loginEntity.getMessage());
            } else {
                String status = loginEntity.getStatus();
                // Status "0" is treated as rejected credentials. Any other status carries on to
                // the message check below.
                if ("0".equals(status)) {
                    Toast.makeText(LoginActivity.this, "对不起，用户名或密码错误。",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String message = loginEntity.getMessage();
                    ToastUtils.displayToast(LoginActivity.this, message);
                    // This exact server message sends the user to BindPhoneThird. That screen gets
                    // the profile saved by the last onComplete or onCompleteWX call, so it relies
                    // on a third-party login having run first.
                    if (message.equals("请绑定")) {
                        BindPhoneThird.startActivity(LoginActivity.this,
                                this, nick_name, photo, openid, platform);
                    } else {
                        // Copies photo into avatar only when photo is non-empty, and session into
                        // sessionid only when session is non-null. The Login that
                        // Preferences.storeLogin saves then carries those values under both names.
                        if (!CommonUtils.isNull(login.getPhoto())) {
                            login.setAvatar(login.getPhoto());
                        }
                        if (login.getSession() != null) {
                            login.setSessionid(login.getSession());
                        }
                        Preferences.storeLogin(LoginActivity.this, login);
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        }
    }

    @Override
    public void onComplete(String thirdId, String thirdName, String name,
            String url) {
        LogUtils.i(TAG, "回调的thirdId,thirdName,name,url->" +thirdId+","+thirdName+","+name+","+url);
        nick_name = name;
        openid = thirdId;
        platform = thirdName;
        photo = url;
        thirdLogin(thirdId, name, url, thirdName);
    }

    @Override
    public void onCompleteWX(String thirdId, String openid, String thirdName,
            String name, String url) {
        // Unlike onComplete, the id saved and sent to the server here is the openid argument, not
        // thirdId.
        LogUtils.i(TAG, "thirdId,openid,thirdName,name,url->" +thirdId+","+openid+","+thirdName+","+name+","+url);
        nick_name = name;
        LoginActivity.openid = openid;
        platform = thirdName;
        photo = url;
        thirdLogin(openid, name, url, thirdName);
    }

    /**
     * 第三方登录接口
     * @param thirdId
     * @param userName
     * @param photo
     * @param platType
     */
    private void thirdLogin(String thirdId, String userName, String photo,
            String platType) {
        // Built directly rather than through ParamsUtils. The photo parameter shadows the static
        // field of the same name.
        AjaxParams param = new AjaxParams();
        param.put("openid", thirdId);
        param.put("nick_name", userName);
        param.put("photo", photo);
        param.put("platform", platType);

        RequestUtils requestUtils = new RequestUtils(LoginActivity.this,
                LoginActivity.this,
                32, param,
                2);
        requestUtils.getData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Two back presses within 2000 ms exit the app. For example, a press at time t shows
            // the prompt and sets exitTime to t. A press at t+1500 then calls MyApplication's
            // exit, while one at t+2500 shows the prompt again and resets exitTime. The first
            // press always prompts, because exitTime starts at 0.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                MyApplication.getInstance().exit();
            }
            // Back key-downs are always consumed, so the default back handling never closes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		executeResult(requestCode, resultCode, data);
	}

	@Override
	public void executeResult(int requestCode, int resultCode, Intent data) {
		  // Hands the result to the Weibo SSO handler, which completes the authorize call started
		  // in sinaLogin. The check keeps results that arrive before initView has created the
		  // handler from reaching it.
		  if (mSsoHandler != null) {
			  mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		  }
	}

}
