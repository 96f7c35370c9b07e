/*
 * Hosts the app's main screen: one content container whose fragment is swapped by category, a
 * five-tab bottom bar, and a startup version check. Tab taps in onClick and category broadcasts
 * from other screens through mCategoryReceiver both end in onCategoryChanged. That method records
 * the id in mCurrentFragment, asks switchFragment to replace the container's fragment, and
 * refreshes the tab highlight and bottom-bar visibility. init must run first, because it builds
 * the mTopViews and mTabTvs lists and the index tags that updateTabDisplay relies on. The back key
 * opens an exit dialog instead of leaving at once, and onCreate starts the update check, which
 * either queries the server or offers network settings.
 */
package com.calberia.huangshan.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.calberia.huangshan.fragment.FindFragment;
import com.calberia.huangshan.fragment.MyFragment;
import com.calberia.huangshan.fragment.NewsFragment;
import com.calberia.huangshan.fragment.QuestionFragment;
import com.calberia.huangshan.fragment.ReportFragment;
import com.calberia.huangshan.fragment.SettingFragment;
import com.calberia.huangshan.fragment.ToolFragment;
import com.calberia.huangshan.listener.ActivityToFragment;
import com.calberia.huangshan.listener.CategoryChangeListener;
import com.calberia.huangshan.listener.DialogDismissListener;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.HttpUtil;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, DialogDismissListener, CategoryChangeListener{

    private static final String TAG = "MainActivity";
    private FragmentManager mFragmentManager;
    private NewsFragment mNewsFragment;
    private FindFragment mFindFragment;
    private QuestionFragment mQuestionFragment;
    private ReportFragment mReportFragment;
    private ToolFragment mToolFragment;
    private SettingFragment mSettingFragment;
    private MyFragment myFragment;

    /**
     * Id of the category last shown, not a tab index: it can hold 0-5 or 888. It starts at 0
     * because initAboveFragment installs NewsFragment before any tap, so tapping the news tab
     * first does not replace it.
     */
    private int mCurrentFragment = 0;

    private View mNewsTopView;
    private View mMovieTopView;
    private View mLiveTopView;
    private View mSpecialTopView;
    private View mReportTopView;

    private TextView mNewsTabTv;
    private TextView mMovieTabTv;
    private TextView mLiveTabTv;
    private TextView mSpecialTabTv;
    private TextView mReportTabTv;

    private View mBottomBar;

    private String[] mCategoryString;

    /**
     * Both lists are filled in tab order by init (news, movie, live, special, report), and
     * initEvents tags each entry with its list position, so positions 0-4 are the tab indexes used
     * by updateTabDisplay and onClick.
     */
    private ArrayList<View> mTopViews = new ArrayList<View>();
    private ArrayList<TextView> mTabTvs = new ArrayList<TextView>();
    private ImageView mLiveTabIv;

    /** The tab chosen on another screen's bottom bar (SpecialDetailActivity, MovieDetailActivity). */
    private BroadcastReceiver mCategoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tab_index extra falls back to 0, the news category. Values arrive
            // unchanged, so MovieDetailActivity's report tab sends 4 and lands on ReportFragment,
            // not on the 888 path that this screen's own report tab uses.
            onCategoryChanged(intent.getIntExtra("tab_index", 0), intent.getStringExtra("title_extra"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        init();
        IntentFilter filter = new IntentFilter("category_change_action");
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where
        // category_change_action is sent.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mCategoryReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCategoryReceiver, filter);
        }
        startService();
    }

    /**
     * The body does not call super, so nothing, fragment state included, is written into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void init(){
        mCategoryString = getResources().getStringArray(R.array.sliding_menu_array);

        mBottomBar = findViewById(R.id.bottom_bar);

        mFragmentManager = getSupportFragmentManager();
        // Installs NewsFragment before the tabs are wired, matching the news tab selected below
        // and the initial 0 in mCurrentFragment.
        initSlidingMenu();

        mNewsTopView = findViewById(R.id.news_top_view);
        mTopViews.add(mNewsTopView);
        mNewsTabTv = (TextView) findViewById(R.id.news_tab_tv);
        mTabTvs.add(mNewsTabTv);
        mNewsTopView.setSelected(true);
        mNewsTabTv.setSelected(true);

        mMovieTopView = findViewById(R.id.movie_top_view);
        mTopViews.add(mMovieTopView);
        mMovieTabTv = (TextView) findViewById(R.id.movie_tab_tv);
        mTabTvs.add(mMovieTabTv);

        mLiveTopView = findViewById(R.id.live_top_view);
        mTopViews.add(mLiveTopView);
        mLiveTabTv = (TextView) findViewById(R.id.live_tab_tv);
        mLiveTabIv = (ImageView) findViewById(R.id.live_tab_iv);
        mTabTvs.add(mLiveTabTv);

        mSpecialTopView = findViewById(R.id.special_top_view);
        mTopViews.add(mSpecialTopView);
        mSpecialTabTv = (TextView) findViewById(R.id.special_tab_tv);
        mTabTvs.add(mSpecialTabTv);

        mReportTopView = findViewById(R.id.report_top_view);
        mTopViews.add(mReportTopView);
        mReportTabTv = (TextView) findViewById(R.id.report_tab_tv);
        mTabTvs.add(mReportTabTv);
        initEvents();
    }

    private void initEvents(){
        // The live tab has an extra image that goes through the same click handling as its label;
        // the top views are only tagged, never given a listener.
        mLiveTabIv.setOnClickListener(this);
        int topSize = mTopViews.size();
        for (int i = 0; i < topSize; i++) {
            mTopViews.get(i).setTag(i);
        }
        int tabSize = mTabTvs.size();
        for (int i = 0; i < tabSize; i++) {
            mTabTvs.get(i).setTag(i);
            mTabTvs.get(i).setOnClickListener(this);
        }
    }

    /**
     * 初始化slidingMenu
     */
    private void initSlidingMenu() {
        initAboveFragment();
    }

    /**
     * 初始化放置Fragment的容器
     */
    private void initAboveFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mNewsFragment = new NewsFragment();
        transaction.replace(R.id.content, mNewsFragment);
        // commitAllowingStateLoss lets the commit go through even after the activity state would
        // have been saved, where a plain commit throws IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    protected void dialog() {
        CommonUtils.showExitDialog(this, this, 0);
    }

    /**
     * Each tab first forces its own highlight with updateTabDisplay, so reselecting the current
     * tab still refreshes it even though onCategoryChanged then does nothing for an unchanged id.
     * The report tab maps to category 888 (MyFragment) while keeping tab index 4 highlighted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.news_tab_tv:
                LogUtils.i(TAG, "热点clicked...");
                updateTabDisplay(0);
                onCategoryChanged(0,mCategoryString[0]);
                break;
            case R.id.movie_tab_tv:
                LogUtils.i(TAG,"工具clicked...");
                updateTabDisplay(1);
                onCategoryChanged(1,mCategoryString[1]);
                break;
            case R.id.live_tab_tv:
            case R.id.live_tab_iv:
                LogUtils.i(TAG, "问答clicked...");
                updateTabDisplay(2);
                onCategoryChanged(2,mCategoryString[2]);
                break;
            case R.id.special_tab_tv:
                LogUtils.i(TAG, "专题clicked...");
                updateTabDisplay(3);
                onCategoryChanged(3,mCategoryString[3]);
                break;
            case R.id.report_tab_tv:
                LogUtils.i(TAG, "底部爆料clicked...");
                updateTabDisplay(4);
                onCategoryChanged(888,mCategoryString[4]);
                break;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCategoryReceiver);
        super.onDestroy();
    }

    @Override
    public void onDialogEvents(final int whichCase, final int whichEvent) {
        switch (whichEvent) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean returnFlag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dialog();
                returnFlag = true;
                break;

            default:
                returnFlag = super.onKeyDown(keyCode, event);
        }
        return returnFlag;
    }

    @Override
    public void onCategoryChanged(int categoryId, String categoryName) {
        LogUtils.i(TAG, "categoryId,categoryName->" + categoryId + "," + categoryName);
        if(categoryId != mCurrentFragment){
            mCurrentFragment = categoryId;
            switchFragment(mCurrentFragment);
            if(categoryId < 4){
                updateTabDisplay(categoryId);
            }
            if(categoryId == 4){
                hideTabDisplay();
            }
            if(categoryId == 888){
                updateTabDisplay(4);
            }
        }
        // Mapping 888 back to 4 keeps the visibility test below from hiding the bar for the bottom
        // report tab.
        if(categoryId == 888){
            categoryId = 4;
        }
        mBottomBar.setVisibility(categoryId > 4 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each case looks up an existing fragment by tag and creates a new instance only when none is
     * found, then replaces whatever is in R.id.content, with a single commit at the end. An id
     * with no case, such as 6, commits an empty transaction and leaves the container unchanged.
     */
    private void switchFragment(int category) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (category) {
            case 0:
                NewsFragment newsFragment = (NewsFragment)mFragmentManager.findFragmentByTag("news");
                if (newsFragment == null) {
                    mNewsFragment = new NewsFragment();
                }
                transaction.replace(R.id.content, mNewsFragment,"news");
                break;
            case 1:
                ToolFragment toolFragment = (ToolFragment) mFragmentManager.findFragmentByTag("tool");
                if (toolFragment == null) {
                    mToolFragment = new ToolFragment();
                }
                transaction.replace(R.id.content, mToolFragment, "tool");
                break;
            case 2:
               QuestionFragment questionFragment = (QuestionFragment) mFragmentManager.findFragmentByTag("questionFragment");
                if (questionFragment == null) {
                    mQuestionFragment = new QuestionFragment();
                    // The question-list URL is set only on a newly created fragment, before the
                    // transaction adds it.
                    mQuestionFragment.setUrl("http://php.exam-app.example/api/questions_list.php");
                }
                transaction.replace(R.id.content, mQuestionFragment, "questionFragment");
                break;
            case 3:
                FindFragment findFragment = (FindFragment)mFragmentManager.findFragmentByTag("find");
                if (findFragment == null) {
                    mFindFragment = new FindFragment();
                }
                transaction.replace(R.id.content, mFindFragment,"find");
                break;
            case 4:
                ReportFragment reportFragment = (ReportFragment) mFragmentManager.findFragmentByTag("reportFragment");
                if (reportFragment == null) {
                    mReportFragment = new ReportFragment();
                }
                transaction.replace(R.id.content, mReportFragment, "reportFragment");
                break;
            case 5:
                SettingFragment settingFragment = (SettingFragment)mFragmentManager.findFragmentByTag("settings");
                if (settingFragment == null) {
                    mSettingFragment = new SettingFragment();
                }
                transaction.replace(R.id.content, mSettingFragment,"settings");
                break;
            case 888:
                MyFragment myFragment = (MyFragment) mFragmentManager.findFragmentByTag("bottomreportFragment");
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                transaction.replace(R.id.content, myFragment, "myFragment");
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新主页面tab状态
     */
    private void updateTabDisplay(int index){
        for(View view : mTopViews){
            int tag = (Integer) view.getTag();
            if(index == tag){
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        for(TextView textView : mTabTvs){
            int tag = (Integer) textView.getTag();
            if(index == tag){
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * 隐藏主页面tab状态
     */
    private void hideTabDisplay(){
        for(View view : mTopViews){
            view.setSelected(false);
        }
        for(TextView textView : mTabTvs){
            textView.setSelected(true);
        }
    }
    long lastPressBackTime;
    long finishThreshold = 2000;
    /**
     * 检测版本更新信息
     */
    private void startService(){
        if (NetworkDetector.detect(getApplicationContext())) {
            final HttpUtil httpUtil = HttpUtil.getInstance();
            httpUtil.execute("http://php.exam-app.example//version/version_android.json",null,"GET",new TypeReference<HashMap<String, Object>>() {
            },new UpdateCallBack());

        } else {// 网络异常
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("没有可用的网络");
            builder.setMessage("是否对网络进行设置?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String sdkVersion = android.os.Build.VERSION.SDK;
                        Intent intent;
                        // VERSION.SDK is the API level as a string. Levels above 10 use the public
                        // wireless-settings action; older ones, such as "9", open the settings
                        // app's WirelessSettings component explicitly.
                        if (Integer.valueOf(sdkVersion) > 10) {
                            intent = new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName comp = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Compares the installed version name with the server's version field as decimal numbers and
     * opens UpdateEditionActivity with the server's update URL and version when the server's is
     * higher. For example, current 1.2 and server 1.3 give 1.2 < 1.3, so the update screen starts;
     * an equal or lower server version does nothing.
     */
    class UpdateCallBack implements Callback<HashMap<String, Object>>{
        @Override
        public void execute(HashMap<String, Object> result){
            String current_version = "";
            String update_version = "";
            String update_url = "";
            try {
                current_version = CommonUtils.getVersionName(MainActivity.this);
            } catch (Exception e){
                e.printStackTrace();
            }
            if(result != null){
                update_version = (String) result.get("version");
                update_url = (String) result.get("update");
            }
            // A failed getVersionName or a null result leaves an empty string, and the comparison
            // is skipped. Non-numeric strings make parseDouble throw NumberFormatException, which
            // nothing here catches.
            if(!current_version.equals("") && !update_version.equals("")){
                if(Double.parseDouble(current_version) < Double.parseDouble(update_version)) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,UpdateEditionActivity.class);
                    intent.putExtra("update_url",update_url);
                    intent.putExtra("update_version",update_version);
                    startActivity(intent);
                }
            }
        }
    }

    public static ActivityToFragment ActivityInterface;
}
