/*
 * Plays a live stream and lists that stream's programme schedule for the current day below the
 * player. When the activity is created, getData sends request 27. handleLiveBack stores the
 * returned stream list, and getJmds takes its first entry, sets up and starts that URL, then sends
 * request 31 for that entry's schedule. jmdBack keeps only today's items, sorts them by start time
 * and shows them. Tapping an item that has started builds a replay URL from the first stream's
 * template. Each play goes through a handler that starts the player one second later, and
 * onDestroy releases the players and drops that pending start.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.adapter.LiveAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 新的 直播列表
 */

public class NewLiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        RequestCompleteListener<BaseEntity>, View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Only used for log lines; the fragment's real class name differs.
     */
    private static final String TAG = "LiveFragment";

    private Activity mActivity;

    // 直播节目列表 ListView
    private PullToRefreshListView mListView;
    private JCVideoPlayer mVideoPlayer;

    /**
     * Page of the stream list request; handleLiveBack replaces the list only while this is 1 and
     * increments it after each non-null response.
     */
    private int mPage = 1;
    private LayoutInflater mInflater;

    // 节目单列表 adapter
    private LiveAdapter mAdapter;

    // 顶部 直播地址列表
    private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();

    /**
     * Replaced wholesale by each schedule response, then filtered and sorted in place before it is
     * handed to a new LiveAdapter.
     */
    private ArrayList<Jmd> mJmds = new ArrayList<Jmd>();

    // 直播路径
    private String mCurrentPath = "";

    private DisplayImageOptions mOption;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * mActivity is set here, before onViewCreated, so initViews and the request helpers can use
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    
    /**
     * A no-argument Handler posts to the looper of the thread that builds the fragment; any
     * message, whatever its what value, triggers the thumbnail click that starts playback.
     */
    private Handler mStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 自动播放直播
            mVideoPlayer.preformThumbClick();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_live, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initEvents();
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
       
    }

    private void initViews(View view) {
        mInflater = LayoutInflater.from(mActivity);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pulling is disabled here, so refreshData and a PULL_FROM_START refresh are the only
        // paths that reset the page to 1 and reload.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mVideoPlayer = (JCVideoPlayer) view.findViewById(R.id.videoplayer);

    }

    private void initEvents() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getData() {
        // 27 is the request id passed back as whichRequest, which onRequestCompleteListener uses
        // to route the response to handleLiveBack.
        RequestUtils util = new RequestUtils(mActivity, this, 27, 1);
        util.setUrl("http://php.exam-site.example/live/list.shtml");
        util.getData();
    }

    /**
     * 获取节目单列表
     */
    private void getJmds() {

        // With an empty or missing stream list, nothing plays and no schedule is requested, so the
        // list view keeps its initial state.
        if (mTopList != null && !mTopList.isEmpty()) {
            NewsEntity entity = mTopList.get(0);
            // 播放
            mCurrentPath = entity.getLive_url();

            // 控制界面初始化
            mVideoPlayer.setUp(mCurrentPath,"drawable://" + R.drawable.yikao_mo,"",false);
            // setUp prepares the player with the live URL and a drawable thumbnail first;
            // playVideo then switches to that URL and queues the delayed start.
            playVideo();

            

            String jmdUrl = entity.getJmd();

            // The schedule URL comes from the first stream entry itself, and id 31 routes the
            // response to jmdBack.
            RequestUtils util = new RequestUtils(mActivity, this, 31, 1);
            util.setUrl(jmdUrl);
            util.getData();
        }

    }

    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        // Responses that are null or are not a Response are dropped, and ids other than 27 and 31
        // fall through the switch.
        if (entity != null && entity instanceof Response) {
            Response response = (Response) entity;
            switch (whichRequest) {
                case 27:// 头部直播地址列表
                    handleLiveBack(response);
                    break;
                case 31:// 节目单的列表
                    jmdBack(response);
                    break;
            }
        }
    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
        mListView.onRefreshComplete();
    }

    private void jmdBack(Response response) {
        // Done before any null check, so the refresh indicator ends and the list shows even when
        // the response is null.
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        if (response != null) {
            mJmds = (ArrayList<Jmd>) response.getResult();
            if(mJmds!=null && !mJmds.isEmpty()){
                // 过滤当天的 只有当天的 才能播放
                    String currentDate = CommonUtils.getCurrentDate();
                    // Removes, through the iterator to avoid concurrent modification, every item
                    // whose converted start date differs from CommonUtils.getCurrentDate(); only
                    // the current day's programmes stay listable.
                    Iterator<Jmd> iterator = mJmds.iterator();
                    while(iterator.hasNext()){
                        Jmd jmd = iterator.next();
                        String startTime = jmd.getStart_time();
                        String formatStartTime = CommonUtils.convertLiveTime(startTime);
                        if(!currentDate.equals(formatStartTime)){
                            iterator.remove();
                        }
                    }
                
            }
            // A null result skips sorting, but a LiveAdapter is still built with it below.
            if(mJmds!=null){
                Collections.sort(mJmds, mJmdListComparator);
            }
            mAdapter = new LiveAdapter(mActivity, mJmds);
            mListView.setAdapter(mAdapter);
           
        }
    }

    private void handleLiveBack(Response response) {
        NewsListEntity entity = (NewsListEntity) response.getResult();
        if (entity != null) {
            ArrayList<NewsEntity> topList = entity.getList();
            // Only a page 1 response replaces the stream list and restarts playback. After one
            // success mPage is 2, so later responses are ignored until refreshData or a pull
            // refresh resets it to 1.
            if (mPage == 1) {// 刷新
                mTopList.clear();
                mTopList.addAll(topList);
                getJmds();
            }
            // 请求成功后再自加一页
            mPage += 1;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only PULL_FROM_START reloads; other modes do nothing.
        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        switch (mode) {
            case PULL_FROM_START:// 下拉刷新
                mPage = 1;
                getData();
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.i(TAG, isVisibleToUser ? "可见" : "不可见");
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        LogUtils.i(TAG,"mCurrentPath->"+mCurrentPath);
        mVideoPlayer.switchUrl(mCurrentPath);
        
        // The one-second delay lets the player take the new URL before mStartHandler triggers the
        // thumbnail click.
        mStartHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void refreshData() {
        mPage = 1;
        getData();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player instance so playback stops with the fragment, and drops a pending
        // auto start.
        JCVideoPlayer.releaseAllVideos();
        mStartHandler.removeMessages(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The cast assumes the adapter's items are Jmd; a null item ignores the tap.
        Jmd jmd = (Jmd) adapter.getItem(position);
        if(jmd!=null){
            
            // Switching only happens while the player reports playing; otherwise a centred busy
            // toast is shown and the tap is dropped.
            if(!mVideoPlayer.isPlaying()){
                ToastUtils.displayCenterToast(mActivity, "播放器繁忙，請稍後");
                return;
            }
            
            LogUtils.i(TAG, "播放的节目名称，时间->"+jmd.getName()+","+jmd.getStart_time());
            
            // The start time is compared with this value as a string, so it orders by time only if
            // both use the same zero-padded yyyy-MM-dd HH:mm:ss layout parsed below; an item
            // starting now or later is refused with a toast.
            String currentDate = CommonUtils.getCurrentDateTime();
            String clickStartDate = jmd.getStart_time();
            String clickEndDate = jmd.getEnd_time();
            
            // 点击项的开始时间>=当前时间，不能播放
            if(clickStartDate.compareTo(currentDate)>=0){
                LogUtils.i(TAG, "还没开始，不能播放");
                ToastUtils.displayToast(mActivity, "還未開始，不能播放");
                return;
            }
            
            try {
                // Both times are turned into long values in the same pattern. A ParseException
                // from either is only printed, and playback does not change.
                long startLong = CommonUtils.stringToLong(clickStartDate, "yyyy-MM-dd HH:mm:ss");
                long endLong = CommonUtils.stringToLong(clickEndDate, "yyyy-MM-dd HH:mm:ss");
               
                // The first stream is present here, because the schedule is only requested from
                // getJmds when mTopList is non-empty.
                String templateurl = mTopList.get(0).getTemplateurl();
                String liveId = jmd.getLiveid();
                if(!CommonUtils.isNull(templateurl)){
                    // For a template a/{liveid}/{time}, liveid 5 and parsed times S and E, the URL
                    // becomes a/5/S,E; a null or empty template leaves the current stream playing.
                    mCurrentPath = templateurl.replace("{liveid}", liveId).replace("{time}", startLong+","+endLong);
                    LogUtils.i(TAG, "111->"+mCurrentPath);
                    playVideo();
                }
                
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    /**
     * Orders items by comparing start-time strings, so with the shared yyyy-MM-dd HH:mm:ss layout
     * 08:00:00 sorts before 09:30:00 on the same day. A null item or an empty time compares as
     * equal (0), which leaves that pair in its current order under the stable Collections.sort.
     */
    Comparator<Jmd> mJmdListComparator = new Comparator<Jmd>() {

        @Override
        public int compare(Jmd jmd1, Jmd jmd2) {
            int result = 0;
            if(jmd1!=null && jmd2!=null){
                String startTime1 = jmd1.getStart_time();
                String startTime2 = jmd2.getStart_time();
                if(!CommonUtils.isNull(startTime1) && !CommonUtils.isNull(startTime2)){
                    result = startTime1.compareTo(startTime2);
                }
            }
            return result;
        }
    };
}
