/*
 * Runs the launch screen: it waits, fetches a startup picture configuration, shows the picture for
 * a while, then checks the stored user session with the server and routes to the guide, main or
 * login screen. onCreate sets up crash reporting, the session and image options, then posts to
 * mStartHandler after 1.5 s. That message starts the picture request, whose callback
 * StartPicCallBack decides whether and how long to show a picture before getUserInfo runs.
 * getUserInfo sends request 57, whose reply returns through onRequestCompleteListener to
 * handleLoginBack, or through onRequestFailListener; both store or clear the login and then call
 * startMain, which finishes this activity.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.calberia.huangshan.Session;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.Preferences;

import java.util.HashMap;

public class SplashActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity>
{
    private static final String TAG = "SplashActivity";
    
    // 下载准备好的开机图片
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    /**
     * Built in onCreate: the bundled splash drawable shows while loading, for an empty uri and on
     * failure, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions mOptions;
    
    private ImageView img = null;
    
    /**
     * 获取启动页面配置
     */
    private Handler mStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs once, from the single delayed message posted in onCreate.
            loadStartPicture();
        }
        
    };
    
    /**
     * Delays the session check so a picture stays on screen; both delayed paths in
     * StartPicCallBack post here with what 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /* 获取用户信息，看是否失效以及是否被禁用 */
            getUserInfo();
        }
        
    };
    
    /**
     * 请求服务器，启动页面配置
     */
    class StartPicCallBack implements Callback<HashMap<String,Object>>
    {
        @Override
        public void execute(HashMap<String, Object> result) {
            // A null result skips the picture and goes straight to the session check with no extra
            // wait.
            if (result == null) {
                getUserInfo();
                return;
            }
            // String.valueOf turns a missing "photo" entry into the text "null" rather than a null
            // reference.
            String photo = String.valueOf(result.get("photo"));
            LogUtils.i(TAG, "photo->" + photo);
            if (CommonUtils.isNull(photo)) {
                // No picture to show: wait 1 s, then check the session.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mImageLoader.displayImage(photo, img, mOptions, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure and cancel move on at once instead of waiting, since only the
                        // bundled splash drawable is showing.
                        getUserInfo();
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        LogUtils.i("app start",
                                "图片加载成功...");
                        // 让开机图片停留一点时间
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        getUserInfo();
                    }
                });
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动崩溃日志采集功能
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        setContentView(R.layout.activity_splash);
        Session.getInstance(this);
        img = (ImageView) findViewById(R.id.bg);
        // 设置Loading的图片
       mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.splash) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.splash)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.splash) // 设置图片加载或解码过程中发生错误显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在磁盘中
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .build();
        // Gives the bundled splash 1.5 s before the picture request; when a picture loads, the
        // session check starts about 1.5 s plus request and load time plus 2 s after launch.
        mStartHandler.sendEmptyMessageDelayed(0, 1500);
    }
    
    /**
     * 请求服务器，启动页面配置
     */
    private void loadStartPicture()
    {
        HttpUtil httpUtil = HttpUtil.getInstance();
        // GET with no parameters; the TypeReference has the body parsed into a map, which is
        // handed to StartPicCallBack.
        httpUtil.execute("http://start.example/e/start_pic.json",
                null,
                "GET",
                new TypeReference<HashMap<String, Object>>()
                {
                },
                new StartPicCallBack());
    }
    
    public void getUserInfo()
    {
        AjaxParams params = ParamsUtils.getUserInfoParams(this, null, null);
        // 57 is the request id echoed back as whichRequest so onRequestCompleteListener can route
        // the reply; this activity receives both the success and the failure callbacks.
        RequestUtils requestUtils = new RequestUtils(this,
                this,
                57,
                params,
                2);
        requestUtils.getData();
    }
    
    /**
     * Chooses the next screen from the stored login flag, then finishes so Back does not return to
     * the splash. CLEAR_TOP removes activities above an existing MainActivity in the task. A first
     * run of this version shows the guide instead.
     */
    private void startMain()
    {
        // E.g. a stored code of 3 with an installed code of 4 opens the guide and returns before
        // the login check.
        if (Session.getInstance(this).getLastVersionCode() < CommonUtils.getVersionCode(this)) {
            GuideActivity.startActivity(this, true);
            finish();
            return;
        }
        boolean isLogin = Preferences.isLogin(getApplicationContext());
        if (isLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        // A null entity, or one that is not a Response, returns without starting another screen.
        if (entity == null) {
            return;
        }
        if (entity instanceof Response) {
            Response response = (Response) entity;
            switch (whichRequest) {
                case 57:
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
        // Any failure of the request clears the stored login before routing.
        Preferences.storeLogin(this, null);
        startMain();
    }
    
    public void handleLoginBack(Response response)
    {
        // The cast assumes request 57's result is a LoginEntity; a missing entity or a missing
        // inner Login is handled like a rejected session.
        LoginEntity loginResponse = (LoginEntity) response.getResult();
        if (loginResponse == null) {
            Preferences.storeLogin(this, null);
            startMain();
            return;
        }
        Login login = loginResponse.getResult();
        if (login == null) {
            Preferences.storeLogin(this, null);
            startMain();
            return;
        }
        String status = loginResponse.getStatus();
        // Status "0" counts as rejection and clears the stored login; any other status keeps the
        // returned user.
        if ("0".equals(status)) {
            Preferences.storeLogin(this, null);
            startMain();
        } else {
            // Copies the session value into sessionid when the server sent one, so the stored
            // login carries it under that field.
            if (login.getSession() != null) {
                login.setSessionid(login.getSession());
            }
            Preferences.storeLogin(this, login);
            startMain();
        }
    }
    
}
