/*
 * Hosts one recording fragment, video or audio, in record_layout and passes the recorded file on
 * to the publish screen. The mode comes from the launch extra and can change later through
 * switchVideoAudio, which redraws the title and replaces the fragment. File names arrive through
 * setVideoFileName and setAudioFileName, and showing a fresh fragment clears the matching name.
 * Next opens PublishVideoActivity with the file for the current mode plus the content id, title
 * and url from the intent. It finishes this screen only when a file name is set.
 */
package com.calberia.huangshan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.adapter.PhotoGridAdapter;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.fragment.AudioRecordFragment;
import com.calberia.huangshan.fragment.VideoRecordFragment;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;

public class VideoAudioActivity extends BaseFragmentActivity implements
        View.OnClickListener, PhotoGridAdapter.PathListener,
        AdapterView.OnItemClickListener, RequestCompleteListener<BaseEntity> {

    private static final String TAG = "VideoAudioActivity";
    
    /**
     * Key for the int mode extra: 0 selects audio and 1 selects video.
     */
    private static final String EXTRA_MODE = "extra_mode";
    
    private ImageView mBackImg;
    private TextView mTitleTv;
    private TextView mNextStepTv;
    
    private FragmentManager mFragmentManager;
    
    private Mode mMode = Mode.VIDEO;
    
    /**
     * Kept here rather than in the fragment, so the camera choice survives each fragment
     * replacement and is handed to every new VideoRecordFragment.
     */
    private boolean isFrontFacingCameraSelected;
    
    private String mVideoFileName;
    
    private String mAudioFileName;
    
    private String mContentId;
    private String mTitle;
    private String mUrl;

    public String picUrl;
    
    public static enum Mode {
        VIDEO, AUDIO;
    }
    
    /**
     * mode is an int, not a Mode value; values other than 0 and 1 leave the default VIDEO.
     */
    public static void startActivity(Context context, int mode, String contentId, String title, String url) {
        Intent intent = new Intent(context, VideoAudioActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra("extra_contentid", contentId);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_murl",url);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio);
        init();
        initDisplay();
    }
    
    private void init() {
        
        mBackImg = (ImageView) findViewById(R.id.left_img);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        // Runs before initData, so it shows the VIDEO title; initDisplay sets the title again once
        // the mode has been read.
        titleDisplay();
        
        mNextStepTv = (TextView) findViewById(R.id.right_tv);
        mNextStepTv.setVisibility(View.VISIBLE);
        mNextStepTv.setText(R.string.next_step);
        
        mFragmentManager = getSupportFragmentManager();
        
        initData();
        
        setListeners();
    }
    
    private void initData() {
        
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("extra_title");
        mContentId = intent.getStringExtra("extra_contentid");
        mUrl = intent.getStringExtra("extra_murl");
        if (null != intent) {
            // A missing extra defaults to 1, which is VIDEO.
            int mode = intent.getIntExtra(EXTRA_MODE, 1);
            
            switch (mode) {
                case 0:
                    mMode = Mode.AUDIO;
                    break;
                
                case 1:
                    mMode = Mode.VIDEO;
                    break;
            }
        }
    }
    
    private void setListeners() {
        
        mBackImg.setOnClickListener(this);
        mNextStepTv.setOnClickListener(this);
    }
    
    private void initDisplay() {
        
        titleDisplay();
        
        switch (mMode) {
            case VIDEO:
                showVideoRecord();
                break;
            
            case AUDIO:
                showAudioRecord();
                break;
        }
    }
    
    private void titleDisplay() {
        
        mTitleTv.setText(mMode == Mode.VIDEO ? R.string.record_video
                : R.string.record_audio);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            
            case R.id.right_tv:
                nextStepClick();
                break;
        }
    }
    
    /**
     * 显示视频录制界面
     *
     */
    public void showVideoRecord() {
        
        // Clearing the name means Next does nothing until a new video file is set.
        mVideoFileName = "";
        
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        
        VideoRecordFragment fragment = new VideoRecordFragment();
        fragment.setFrontFacingCameraSelected(isFrontFacingCameraSelected);
        fragmentTransaction.replace(R.id.record_layout, fragment);
        // commitAllowingStateLoss lets the swap go ahead even after the state has been saved; the
        // trade-off is that the change may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * 显示声音录制界面
     *
     */
    public void showAudioRecord() {
        
        mAudioFileName = "";
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        
        AudioRecordFragment fragment = new AudioRecordFragment();
        fragmentTransaction.replace(R.id.record_layout, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * 切换前后摄像头
     *
     */
    public void switchCamera() {
        
        // Flips the flag and rebuilds the video fragment with the other camera, which also clears
        // mVideoFileName.
        isFrontFacingCameraSelected = !isFrontFacingCameraSelected;
        showVideoRecord();
    }
    
    /**
     * 设置视频的文件路径
     * @param videoFileName
     */
    public void setVideoFileName(String videoFileName) {
        
        mVideoFileName = videoFileName;
    }
    
    /**
     * 设置音频文件的路径
     * @param audioFileName
     */
    public void setAudioFileName(String audioFileName) {
        
        mAudioFileName = audioFileName;
    }
    
    /**
     * Opens the publish screen with the recorded or picked file.
     */
    private void nextStepClick() {
        
        switch (mMode) {
            case VIDEO:
                LogUtils.i(TAG, "选择的视频地址=" + mVideoFileName);
                launchPublishVideo(mVideoFileName);
                break;
            
            case AUDIO:
                LogUtils.i(TAG, "选择的音频地址=" + mAudioFileName);
                // Audio files go through the same publish launcher as video.
                launchPublishVideo(mAudioFileName);
                break;
        }
    }
    
    public void switchVideoAudio(Mode mode) {
        
        // Redraws the title and replaces the fragment, which clears the file name of the new mode.
        mMode = mode;
        initDisplay();
    }
    
    @Override
    public void onPathDeleted(String path) {
        
    }
    
    @Override
    public void onAddPath() {
        
    }
    
    private void launchPublishVideo(String fileName) {
        // When CommonUtils.isNull reports the name as empty, Next does nothing and the screen
        // stays open.
        if(!CommonUtils.isNull(fileName)){
            PublishVideoActivity.startActivity(this, fileName, mContentId, mTitle, mUrl);
            finish();
        }

    }
    
    @Override
    public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
        
    }
    
    @Override
    public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
        
    }
}
