/*
 * Shows one channel's news as a pull-to-refresh list; the channel must be supplied through
 * setChannel before the fragment is attached. Pages are fetched with request code 3 and merged by
 * handleNewsBack. Each page's item IDs then trigger a second request, code 20, whose view counts
 * handleScanNums writes back onto the items. mPage, mTopList and mBottomList are shared between
 * the refresh handler, both reply handlers and onItemClick.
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

import com.afinal.http.AjaxParams;
import com.edu.artexam.R;
import com.calberia.huangshan.activity.MainActivity;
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
import com.calberia.huangshan.net.ParamsUtils;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemFragment extends Fragment implements RequestCompleteListener<BaseEntity>,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "ListItemFragment";

    private View mLoadingView;

    private Activity mActivity;

    /**
     * File name part of the channel's list path, without its directory or extension; it is only
     * logged.
     */
    private String mShtmlFileName;

    /**
     * Next page to request: it rises after each handled news reply and is reset to 1 by a pull
     * from the top.
     */
    private int mPage = 1;

    private PullToRefreshListView mListView;

    private ArrayList<NewsEntity> mTopList = new ArrayList<NewsEntity>();

    /**
     * Regular items across all loaded pages; handleScanNums updates these same objects in place.
     */
    private ArrayList<NewsEntity> mBottomList = new ArrayList<NewsEntity>();

    private NewsAdapter mAdapter;

    private Channel mChannel;

    private String mPrefix;

    private ImageView mReportImg;

    /**
     * Must be called before the view is created; without a channel, no prefix is derived and no
     * data is requested.
     */
    public void setChannel(Channel mChannel) {
        this.mChannel = mChannel;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_item, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();

        initViews(view);

        initEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Loading starts here rather than in onViewCreated and only when a channel exists;
        // mListView is already set because onViewCreated has run.
        if (mChannel != null) {

            getData();

            String type = mChannel.getType();

            if (!CommonUtils.isNull(type) && "1".equals(type)) {
                mReportImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {

        if (mChannel != null) {

            String listUrl = mChannel.getListUrl();

            int lastSp = listUrl.lastIndexOf("/");

            int lastDot = listUrl.lastIndexOf(".");

            LogUtils.i(TAG, "lastSp,lastDot->" + lastSp + "," + lastDot);

            // Example: "/a/b/list.shtml" gives lastSp 4 and lastDot 9, so the prefix is
            // "/a/b/list" and the file name is "list".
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

        RequestUtils requestUtils = new RequestUtils(mActivity, this, 3, 1);
        requestUtils.setUrl(url);
        requestUtils.setShowDialog(false);
        requestUtils.getData();
    }

    private String getUrl() {
        String url = "";
        if (mChannel == null) {
            return "";
        }

        // Page 1 requests prefix + ".shtml"; page 2 requests prefix + "_2.shtml".
        if (mPage <= 1) {
            url = "http://php.newsportal.example/" + mPrefix + ".shtml";
        } else {
            url = "http://php.newsportal.example/" + mPrefix + "_" + mPage + ".shtml";
        }

        return url;
    }

    @Override
    public void onRequestCompleteListener(BaseEntity data, int whichRequest) {
        // Late replies after removal or detach are dropped, so no view or list is touched.
        if (isRemoving() || isDetached())
            return;

        if (data == null || !(data instanceof Response)) {
            return;
        }

        Response response = (Response) data;

        switch (whichRequest) {
            case 3:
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

        // The refresh indicator stops for any failed request, but only a failed news request (code
        // 3) reveals the list and hides the loading view.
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
        // The loading view is hidden before the null check, so it goes away even when the result
        // is empty.
        mListView.onRefreshComplete();
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        NewsListEntity newsListEntity = (NewsListEntity) response.getResult();

        if (newsListEntity == null) {
            return;
        }

        ArrayList<NewsEntity> topList = newsListEntity.getList_slide();

        ArrayList<NewsEntity> bottomList = newsListEntity.getList();

        // Page 1 replaces both lists and the adapter; later pages append only regular items, so
        // slide items come from page 1 alone.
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

        // The view-count request covers only the items of this page, not the whole list.
        getGlobalIds(bottomList);

        // Incremented only on a handled reply; a failure keeps the same page for the next pull.
        mPage++;
    }

    private void getGlobalIds(List<NewsEntity> beans) {

        if (beans == null || beans.isEmpty()) {
            return;
        }

        // Example: IDs "7" and "9" build "7,9,", and the trailing comma is then cut to give "7,9".
        String ids = "";
        for (NewsEntity bean : beans) {
            ids += bean.getContentID() + ",";
        }

        if (!CommonUtils.isNull(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        LogUtils.i("ids", ids+"");

        getScanNums(ids);
    }

    private void getScanNums(String globalIds) {

        // Uses the channel's ID, so mChannel must be set when this runs.
        AjaxParams ajaxParams = ParamsUtils.getScanParams(mActivity, globalIds, mChannel.getChannelID());

        // Request code 20 sends the reply to handleScanNums.
        RequestUtils scanRequest = new RequestUtils(mActivity, this, 20, ajaxParams, 1);
        scanRequest.setShowDialog(false);
        scanRequest.getData();
    }

    /**
     * Matches every loaded item against every returned entry by content ID and copies the count.
     * Items from earlier pages keep their counts, because only matching items are written.
     * mAdapter must exist, which it does after any page-1 reply.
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
        // The current mode tells which end the user pulled.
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

        // With slide items present, every position above 0 is moved down by one before the lookup;
        // position 0 is passed unchanged.
        if (mTopList != null && !mTopList.isEmpty() && position != 0) {
            position = position - 1;
        }

        NewsEntity newsBean = (NewsEntity) parent.getAdapter().getItem(position);

        if (newsBean != null) {
            String liveUrl = newsBean.getLive_url();

            if (!CommonUtils.isNull(liveUrl)) {

                // API 20 or later plays through CommonUtils.startVideo; older versions open
                // VideoViewPlayingActivity with the URL as intent data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    CommonUtils.startVideo(mActivity, liveUrl);
                } else {
                    Intent intent = new Intent(mActivity, VideoViewPlayingActivity.class);
                    intent.setData(Uri.parse(liveUrl));
                    startActivity(intent);
                }

            } else {
                // Menu channels open the detail screen with type "dianbo", others with "news"; the
                // channel ID is always passed along.
                boolean isMenu = mChannel.isIsmenu();
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("newsBean", newsBean);
                if (isMenu) {
                    intent.putExtra("type", "dianbo");
                } else {
                    intent.putExtra("type", "news");
                }
                intent.putExtra("channelid", mChannel.getChannelID());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The host activity must be a MainActivity, or the cast throws; category index 4 is
            // passed with its label.
            case R.id.report_img:
            {
                ((MainActivity)mActivity).onCategoryChanged(4, "爆料");
            }
            break;

            default:
                break;
        }
    }

}
