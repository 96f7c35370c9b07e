/*
 * Shows a pull-to-refresh news list built from one hard-coded channel whose list path is set in
 * init. Once the view exists, the fragment requests page 1 and handleNewsBack fills or extends the
 * adapter's lists. A pull from the top resets the page counter to 1, and a pull from the bottom
 * loads the next page. Callbacks arrive through onRequestCompleteListener and
 * onRequestFailListener, keyed by request code 3. A single instance can be shared through
 * getHotFragment.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.NewsDetailActivity;
import com.calberia.huangshan.activity.VideoViewPlayingActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.ListViewsEntity;
import com.calberia.huangshan.entity.ListViewsEntity.ListViews;
import com.calberia.huangshan.entity.ListViewsEntity.ListViewsResult;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends Fragment implements RequestCompleteListener<BaseEntity>,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "ListItemFragment";

    private View mLoadingView;

    private Activity mActivity;

    /**
     * File name part of the list path, without its directory or extension; it is computed in init
     * and only logged here.
     */
    private String mShtmlFileName;

    /**
     * Next page to request: it starts at 1, rises after each handled news response and goes back
     * to 1 on a pull from the top.
     */
    private int mPage = 1;

    private PullToRefreshListView mListView;

    /**
     * Slide items from the last page-1 response; onItemClick checks whether this list is empty to
     * shift list positions.
     */
    private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();

    /**
     * Regular items: replaced on page 1 and appended to on later pages, so it grows across pages
     * until the next reset.
     */
    private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();

    private NewsAdapter mAdapter;

    private Channel mChannel;

    /**
     * List path with its extension removed; getUrl appends the page suffix and ".shtml" to it.
     */
    private String mPrefix;

    private ImageView mReportImg;


    public HotFragment(){

    }

    public void setChannel(Channel mChannel) {
        this.mChannel = mChannel;
    }

    /**
     * Lazily created shared instance; every later call to getHotFragment returns this same object.
     */
    private static HotFragment hotFragment = null;

    public static HotFragment getHotFragment(){
        if (hotFragment == null){
            hotFragment = new HotFragment();
        }
        return hotFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("走了", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        LogUtils.i("走了", "onCreateView");
        return view;
    }


    /**
     * init must run before getData because getUrl reads mPrefix, and initViews must run first so
     * the response callbacks find mListView and mLoadingView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
        LogUtils.i("走了", "onViewCreated");
        initViews(view);
        getData();
        initEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The report image is shown only for channel type "1"; the channel built in init sets no
        // type.
        if (mChannel != null) {

            String type = mChannel.getType();

            if (!CommonUtils.isNull(type) && "1".equals(type)) {
                mReportImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {

        //-------------这里可以设置想要调用的地址
        mChannel = new Channel();
        mChannel.setChannelName("综合");
        mChannel.setListUrl("/rd/tt/list.shtml");

        if (mChannel != null) {

            String listUrl = mChannel.getListUrl();

            int lastSp = listUrl.lastIndexOf("/");

            int lastDot = listUrl.lastIndexOf(".");

            LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);

            // Example: for "/a/b/list.shtml", lastSp is 4 and lastDot is 9, so the prefix is
            // "/a/b/list" and the file name is "list"; a path with no dot gives -1 and substring
            // throws.
            mPrefix = listUrl.substring(0, lastDot);

            LogUtils.i(TAG, "mPrefix->" + mPrefix);

            mShtmlFileName = listUrl.substring(lastSp + 1, lastDot);

            LogUtils.i(TAG, "mShtmlFileName->" + mShtmlFileName);
        }
    }

    private void initViews(View view) {
        mLoadingView = view.findViewById(R.id.loading_view);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mListView.setVisibility(View.GONE);

        mReportImg = (ImageView)view.findViewById(R.id.report_img);
    }

    private void initEvents() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mReportImg.setOnClickListener(this);
    }

    private void getData() {

        String url = getUrl();

        LogUtils.i(TAG, "url->" + url);

        // Request code 3 routes the reply to handleNewsBack through onRequestCompleteListener.
        RequestUtils requestUtils = new RequestUtils(mActivity, this, 3, 1);
        requestUtils.setUrl(url);
        requestUtils.setShowDialog(false);
        requestUtils.getData();
    }

    /**
     * Page 1 (or below) maps to prefix + ".shtml"; for example, page 3 maps to prefix +
     * "_3.shtml".
     */
    private String getUrl() {
        String url = "";
        if (mChannel == null) {
            return "";
        }

        if (mPage <= 1) {
            url = "http://www.newsportal.example/" + mPrefix + ".shtml";
        } else {
            url = "http://www.newsportal.example/" + mPrefix + "_" + mPage + ".shtml";
        }

        return url;
    }

    @Override
    public void onRequestCompleteListener(BaseEntity data, int whichRequest) {
        // Replies that arrive while the fragment is being removed or is detached are dropped, so
        // no view is touched.
        if (isRemoving() || isDetached())
            return;

        // A reply that is not a Response is ignored, and the loading view keeps its current state.
        if (data == null || !(data instanceof Response)) {
            return;
        }

        Response response = (Response) data;

        switch (whichRequest) {
            case 3:
                System.out.println("-------调取返回值");
                handleNewsBack(response);
                break;
            case 20:
                handleScanNums(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
        if (isRemoving() || isDetached())
            return;

        // The refresh indicator is always stopped, and mPage is left unchanged, so the next pull
        // asks for the same page again.
        mListView.onRefreshComplete();
        switch (whichRequest) {
            case 3:
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void handleNewsBack(Response response) {
        // The views are switched before the null check, so an empty result still hides the loading
        // view.
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        NewsListEntity newsListEntity = (NewsListEntity) response.getResult();

        if (newsListEntity == null) {
            return;
        }

        ArrayList<NewsEntity> topList = newsListEntity.getList_slide();

        ArrayList<NewsEntity> bottomList = newsListEntity.getList();

        System.out.println(mPage+"----此次调取");

        // Example: page 1 with 10 items sets both lists and a new adapter; page 2 with 10 more
        // appends to mBottomList, giving 20.
        if (mPage == 1) {
            mTopList = topList;
            mBottomList = bottomList;
            mAdapter = new NewsAdapter(mActivity, mTopList, mBottomList);
            mListView.setAdapter(mAdapter);
        } else {
            // bottomList must not be null here, or addAll throws.
            mBottomList.addAll(bottomList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        getGlobalIds(bottomList);

        // The counter moves only after a handled reply, so the next pull from the bottom requests
        // the following page.
        mPage++;
    }

    private void getGlobalIds(List<NewsEntity> beans) {

        if (beans == null || beans.isEmpty()) {
            return;
        }

        // Example: IDs "a" and "b" build "a,b,", and the trailing comma is then cut to give "a,b".
        String ids = "";
        for (NewsEntity bean : beans) {
            ids += bean.getContentID() + ",";
        }

        if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        LogUtils.i("ids", ids+"");

    }

    /**
     * Copies each matching count onto the item with the same content ID and compares every item
     * with every entry. Content IDs must not be null, and mAdapter must already exist from a
     * page-1 reply.
     */
    private void handleScanNums(Response response) {

        ListViewsEntity listViewsEntity = (ListViewsEntity) response.getResult();

        if (listViewsEntity == null) {
            return;
        }

        ListViewsResult listViewsResult = listViewsEntity.getResult();

        if (listViewsResult == null) {
            return;
        }

        ArrayList<ListViews> listViews = listViewsResult.getList();

        if (listViews != null && !listViews.isEmpty()) {

            int listViewsSize = listViews.size();

            int listSize = mBottomList.size();

            for (int i = 0; i < listSize; i++) {

                for (int j = 0; j < listViewsSize; j++) {

                    NewsEntity bean = mBottomList.get(i);

                    ListViews listViewsItem = listViews.get(j);

                    if (bean.getContentID().equals(listViewsItem.getGlobalid())) {
                        LogUtils.i(TAG, "globalid,count in fragment->" + listViewsItem.getGlobalid() + "," + listViewsItem.getCount());
                        bean.setScanNum(listViewsItem.getCount());
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The mode is read from the list itself to tell which end the user pulled.
        Mode mode = mListView.getCurrentMode();
        switch (mode) {
            case PULL_FROM_START:
                mPage = 1;
                getData();
                break;

            case PULL_FROM_END:

                getData();

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When slide items exist, every position after 0 is moved down by one before the adapter
        // lookup; position 0 is passed unchanged.
        if (mTopList != null && !mTopList.isEmpty() && position != 0) {
            position = position - 1;
        }

        NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(position);

        if (newsBean != null) {
            String liveUrl = newsBean.getLive_url();

            if (!CommonUtils.isNull(liveUrl)) {

                // On API 20 or later, CommonUtils.startVideo plays the stream; older versions open
                // VideoViewPlayingActivity with the URL as intent data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    CommonUtils.startVideo(mActivity, liveUrl);
                } else {
                    Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
                    intent.setData(Uri.parse(liveUrl));
                    startActivity(intent);
                }

            } else {
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("newsBean", newsBean);
                intent.putExtra("type", "dianbo");
                // This put replaces the value under the same key set just above, so the detail
                // screen receives "news".
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The switch has no cases, so clicks on the report image do nothing here.
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Setting the counter changes which page the next getData call requests.
     */
    public int getmPage() {
        return mPage;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }
}
