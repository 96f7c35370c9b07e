/*
 * Lets the user record audio through a TideAudioCaptureView or pick an existing audio file, then
 * hands the resulting path to the hosting VideoAudioActivity, which it casts to and so must be
 * hosted by. The capture view reports back through recordAudioStart and recordAudioStop, and stop
 * reveals the accept and decline controls. Accepting stores the path in the activity and shows a
 * play button, while declining has the activity show the recorder again with an empty path. A
 * picked file runs the stop and accept steps directly.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.VideoAudioActivity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;
import com.calberia.huangshan.view.TideAudioCaptureView;

import java.io.File;

public class AudioRecordFragment extends BaseFragment implements View.OnClickListener,TideAudioCaptureView.AudioRecordListener {

	private static final String TAG = "AudioRecordFragment";
	private RelativeLayout mAcceptDeclineLayout;
	private RelativeLayout mPlayLayout;
	private TideAudioCaptureView mAudioView;
	private ImageView mStartImg;
	private ImageView mAcceptImg;
	private ImageView mDeclineImg;
	private ImageView mPlayTagImg;
	private ImageView mFolderImg;
	private ImageView mSwitchVideoAudioImg;
	
	/**
	 * Absolute path of the last recorded or picked file; empty means there is nothing to play or
	 * hand over.
	 */
	private String mAudioFileName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout_ attributes are not applied.
		View view = inflater.inflate(R.layout.fragment_audio_record, null);
		return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeRecordingUI();
	}

	@Override
	public void initViews(View view) {
		mStartImg = (ImageView) view.findViewById(R.id.start_img);
		mAudioView = (TideAudioCaptureView) view.findViewById(R.id.audio_view);
		mPlayTagImg = (ImageView) view.findViewById(R.id.play_tag_img);
		mPlayLayout = (RelativeLayout) view.findViewById(R.id.play_layout);
		mAcceptDeclineLayout = (RelativeLayout) view.findViewById(R.id.accept_decline_layout);
		mAcceptImg = (ImageView) view.findViewById(R.id.accept_img);
		mDeclineImg = (ImageView) view.findViewById(R.id.decline_img);
		mFolderImg = (ImageView) view.findViewById(R.id.folder_img);
		mSwitchVideoAudioImg = (ImageView) view.findViewById(R.id.switch_video_audio_img);
		// Listeners are attached only after every view above is looked up, so none of them is null
		// here.
		setListeners();
	}
	
	private void initializeRecordingUI() {
		mAudioView.updateUINotRecording();
	}
	
	private void setListeners() {
		mStartImg.setOnClickListener(this);
		mAcceptImg.setOnClickListener(this);
		mDeclineImg.setOnClickListener(this);
		mPlayTagImg.setOnClickListener(this);
		mFolderImg.setOnClickListener(this);
		mSwitchVideoAudioImg.setOnClickListener(this);
		mAudioView.setOnAudioRecordListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_tag_img:
			playAudio();
			break;
		case R.id.switch_video_audio_img:
			((VideoAudioActivity)mActivity).switchVideoAudio(VideoAudioActivity.Mode.VIDEO);
			break;
		case R.id.start_img: {
			// The old path is cleared before a new recording starts, so play does nothing until
			// recordAudioStop supplies the new one.
			mAudioFileName = "";
			mAudioView.toggleRecording();
			mStartImg.setImageResource(R.drawable.ic_record_stop);
		}
			break;
		case R.id.folder_img:
			chooseAudio();
			break;
		case R.id.accept_img:
			onAcceptButtonClicked();
			break;
		case R.id.decline_img:
			onDeclineButtonClicked();
			break;

		default:
			break;
		}
	}

	@Override
	public void recordAudioStart() {
		mAudioView.updateUIRecordingOngoing();
	}

	@Override
	public void recordAudioStop(String fileName) {
		// Called by the capture view with the recorded file, and also by handleChooseAudioBack for
		// a picked file; it stops the view's timer and waits for accept or decline.
		mPlayLayout.setVisibility(View.INVISIBLE);
		mAcceptDeclineLayout.setVisibility(View.VISIBLE);
		mAudioView.timerRemoveCallbacks();
		mAudioFileName = fileName;
	}

	public void onAcceptButtonClicked() {
		finishCompleted();
	}

	public void onDeclineButtonClicked() {
		((VideoAudioActivity)mActivity).showAudioRecord();
		((VideoAudioActivity)mActivity).setAudioFileName("");
	}

	/**
	 * Shows the play button, hides accept and passes the current path, which may be empty, to the
	 * activity.
	 */
	private void finishCompleted() {
		mPlayTagImg.setVisibility(View.VISIBLE);
		mPlayLayout.setVisibility(View.INVISIBLE);
		mAcceptImg.setVisibility(View.GONE);
		mAudioView.updateUIRecordingFinished();
		((VideoAudioActivity)mActivity).setAudioFileName(mAudioFileName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAudioView is set only in initViews, so it can still be null here.
		if(mAudioView!=null){
			mAudioView.releaseAllResources();
		}
	}
	
	/**
	 * 播放音频
	 */
	public void playAudio(){
		LogUtils.i(TAG, "mAudioFileName="+mAudioFileName);
		// Without a path nothing happens; otherwise the path becomes a file URI and any app that
		// views audio is asked to play it, with a toast when none is installed.
		if(!CommonUtils.isNull(mAudioFileName)){
			Intent audioIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://"+mAudioFileName);
			audioIntent.setDataAndType(uri, "audio/*");  
			try {
				startActivity(audioIntent);
			} catch (ActivityNotFoundException e) {
				LogUtils.i(TAG, "playVideo ActivityNotFoundException");
				ToastUtils.displayToast(mActivity, "没有可以用于播放的音频应用");
			}
		}
	}
	
	private void chooseAudio(){
    	Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // 1009 must match the case in onActivityResult that handles the picked file.
        startActivityForResult(intent, 1009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case 1009:
			handleChooseAudioBack(resultCode, data);
			break;

		default:
			break;
		}
    }
    
    
    private void handleChooseAudioBack(int resultCode, Intent data){
    	// Cancelled picks, missing data or a URI that CommonUtils.getFileByUri cannot map to a
    	// file are ignored. Otherwise the capture view is released, then the stop and accept steps
    	// run in order, so the activity receives the picked path as if it had been recorded and
    	// accepted.
    	if(resultCode == Activity.RESULT_OK&&data != null){
    		Uri uri = data.getData();
			if(uri!=null){
				File file = CommonUtils.getFileByUri(mActivity, uri);
				if(file!=null){
					mAudioFileName = file.getAbsolutePath();
					LogUtils.i(TAG, "mAudioFileName="+mAudioFileName);
					mAudioView.releaseAllResources();
					recordAudioStop(mAudioFileName);
					onAcceptButtonClicked();
					mAudioView.timerInvisible();
				}
			}
    	}
    }
}
