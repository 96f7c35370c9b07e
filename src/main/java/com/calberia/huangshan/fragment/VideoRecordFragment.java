/*
 * Records a video into a new output file, or lets the user pick an existing video, then passes the
 * chosen file path to the hosting VideoAudioActivity. Views are bound in onViewCreated. The
 * capture configuration, the output file and the VideoRecorder are built later, in
 * onActivityCreated, and the recorder takes the capture view's preview surface holder. Clicks
 * route to the recorder's toggle, and the recorder calls back onRecordingStarted,
 * onRecordingSuccess, onRecordingStopped or onRecordingFailed to change the UI. mVideoFile is
 * shared state: picking a gallery video replaces it, so thumbnail, playback and accept then use
 * the picked file.
 */
package com.calberia.huangshan.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edu.artexam.R;
import com.valnofen.landscapevideocapture.CLog;
import com.valnofen.landscapevideocapture.VideoFile;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.camera.NativeCamera;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.valnofen.landscapevideocapture.recorder.AlreadyUsedException;
import com.valnofen.landscapevideocapture.recorder.VideoRecorder;
import com.valnofen.landscapevideocapture.recorder.VideoRecorderInterface;
import com.valnofen.landscapevideocapture.view.RecordingButtonInterface;
import com.valnofen.landscapevideocapture.view.TideVideoCaptureView;
import com.calberia.huangshan.activity.VideoAudioActivity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.LogUtils;
import com.calberia.huangshan.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class VideoRecordFragment extends BaseFragment implements View.OnClickListener,
		RecordingButtonInterface, VideoRecorderInterface {
	public static final String EXTRA_CAPTURE_CONFIGURATION = "com.valnofen.extracaptureconfiguration";
	public static final String EXTRA_ERROR_MESSAGE = "com.valnofen.extraerrormessage";
	public static final int RESULT_ERROR = 753245;
	private static final String EXTRA_FRONTFACINGCAMERASELECTED = "com.valnofen.extracamerafacing";
	protected static final String SAVED_OUTPUT_FILENAME = "com.valnofen.savedoutputfilename";
	private static final String SAVED_RECORDED_BOOLEAN = "com.valnofen.savedrecordedboolean";

	/**
	 * Set only by onRecordingSuccess. initializeRecordingUI reads it to choose between the
	 * finished-recording view with a thumbnail and the idle controls.
	 */
	private boolean mVideoRecorded = false;
	/**
	 * Handed to the recorder when the recorder is built, and replaced in handleChooseVideoBack by
	 * a picked file. From then on the thumbnail, playback and accept all read the new path.
	 */
	VideoFile mVideoFile = null;
	private static final String TAG = "VideoRecordFragment";

	private TideVideoCaptureView mVideoCaptureView;
	private VideoRecorder mVideoRecorder;
	private CaptureConfiguration mCaptureConfiguration;

	private ImageView mStartImg;
	private ImageView mPlayTagImg;
	private RelativeLayout mPlayLayout;
	private RelativeLayout mAcceptDeclineLayout;
	private ImageView mAcceptImg;
	private ImageView mDeclineImg;
	private ImageView mFolderImg;
	private ImageView mSwitchVideoAudioImg;

	/**
	 * Read only once, in initializeRecordingUI, and given to both the recorder and the capture
	 * view. Calling the setter after that point does not change a recorder that is already built.
	 */
	private boolean isFrontFacingCameraSelected;

	public boolean isFrontFacingCameraSelected() {
		return isFrontFacingCameraSelected;
	}

	public void setFrontFacingCameraSelected(boolean isFrontFacingCameraSelected) {
		this.isFrontFacingCameraSelected = isFrontFacingCameraSelected;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_video_record, null);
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
		// Order matters here: the configuration and the output file must exist before
		// initializeRecordingUI passes them to the VideoRecorder constructor.
		initializeCaptureConfiguration();
		initializeRecordingUI();
	}

	@Override
	public void initViews(View view) {
		mStartImg = (ImageView) view.findViewById(R.id.start_img);
		mVideoCaptureView = (TideVideoCaptureView) view
				.findViewById(R.id.videocapture_videocaptureview_vcv);
		mPlayTagImg = (ImageView) view.findViewById(R.id.play_tag_img);
		mPlayLayout = (RelativeLayout) view.findViewById(R.id.play_layout);
		
		mAcceptDeclineLayout = (RelativeLayout) view
				.findViewById(R.id.accept_decline_layout);
		mAcceptImg = (ImageView) view.findViewById(R.id.accept_img);
		mDeclineImg = (ImageView) view.findViewById(R.id.decline_img);
		mFolderImg = (ImageView)view.findViewById(R.id.folder_img);
		mSwitchVideoAudioImg = (ImageView)view.findViewById(R.id.switch_video_audio_img);
		setListeners();
	}

	private void setListeners() {
		mStartImg.setOnClickListener(this);
		mAcceptImg.setOnClickListener(this);
		mDeclineImg.setOnClickListener(this);
		mPlayTagImg.setOnClickListener(this);
		mFolderImg.setOnClickListener(this);
		mSwitchVideoAudioImg.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_tag_img:
			onThumbNailClick();
			break;
		case R.id.switch_video_audio_img:
			((VideoAudioActivity)mActivity).switchVideoAudio(VideoAudioActivity.Mode.AUDIO);
			break;
		case R.id.start_img:
			onRecordButtonClicked();
			// The icon is set to the stop image on every press, whether the toggle below started
			// recording, stopped it or threw.
			mStartImg.setImageResource(R.drawable.ic_record_stop);
			break;
		case R.id.folder_img:
			chooseVideo();
			break;
		case R.id.accept_img:
			this.onAcceptButtonClicked();
			break;
		case R.id.decline_img:
			this
			.onDeclineButtonClicked();
			break;
		default:
			break;
		}

	}


	private void initializeCaptureConfiguration() {

		mCaptureConfiguration = createCaptureConfiguration();
		// A new file name comes from CommonUtils.getVideoName on each call, so each run of
		// onActivityCreated targets a fresh file.
		mVideoFile = generateOutputFile();
	}

	private void initializeRecordingUI() {
		// The current display rotation is passed to the CameraWrapper, so the camera wrapper knows
		// the screen orientation when the recorder is built.
		Display display = ((WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mVideoRecorder = new VideoRecorder(this, mCaptureConfiguration,
				mVideoFile, new CameraWrapper(new NativeCamera(),
						display.getRotation()),
				mVideoCaptureView.getPreviewSurfaceHolder(),
				isFrontFacingCameraSelected);

		mVideoCaptureView.setRecordingButtonInterface(this);
		mVideoCaptureView.setCameraSwitchingEnabled(mCaptureConfiguration
				.getAllowFrontFacingCamera());
		mVideoCaptureView.setCameraFacing(isFrontFacingCameraSelected);

		// A recording that has already succeeded is shown as finished, with a thumbnail taken from
		// mVideoFile, instead of the idle controls.
		if (mVideoRecorded) {
			mVideoCaptureView.updateUIRecordingFinished(getVideoThumbnail());
		} else {
			mVideoCaptureView.updateUINotRecording();
		}

		mVideoCaptureView.showTimer(mCaptureConfiguration.getShowTimer());
	}

	protected VideoFile generateOutputFile() {
		VideoFile returnFile = new VideoFile(CommonUtils.getVideoName());
		return returnFile;
	}

	private CaptureConfiguration createCaptureConfiguration() {
		PredefinedCaptureConfigurations.CaptureResolution resolution;
		PredefinedCaptureConfigurations.CaptureQuality quality;
		int limitedDuration;
		int limitedSize;
		boolean showTimer;
		boolean allowFrontCamera;

		// Index 0 selects RES_1080P and HIGH from the lookup arrays below. Duration and size
		// limits are both passed as -1, and the timer and front camera are both enabled.
		resolution = getResolution(0);
		quality = getQuality(0);
		limitedDuration = -1;
		limitedSize = -1;
		showTimer = true;
		allowFrontCamera = true;
		CaptureConfiguration config = new CaptureConfiguration(resolution,
				quality, limitedDuration, limitedSize, showTimer,
				allowFrontCamera);
		return config;
	}

	/**
	 * Maps 0, 1 and 2 to HIGH, MEDIUM and LOW. Any other position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private PredefinedCaptureConfigurations.CaptureQuality getQuality(int position) {
		PredefinedCaptureConfigurations.CaptureQuality[] qualities = { PredefinedCaptureConfigurations.CaptureQuality.HIGH,
				PredefinedCaptureConfigurations.CaptureQuality.MEDIUM,
				PredefinedCaptureConfigurations.CaptureQuality.LOW };
		return qualities[position];
	}

	/**
	 * Maps 0, 1 and 2 to RES_1080P, RES_720P and RES_480P, with the same bounds rule as
	 * getQuality.
	 */
	private PredefinedCaptureConfigurations.CaptureResolution getResolution(int position) {
		PredefinedCaptureConfigurations.CaptureResolution[] resolutions = { PredefinedCaptureConfigurations.CaptureResolution.RES_1080P,
				PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
				PredefinedCaptureConfigurations.CaptureResolution.RES_480P };
		return resolutions[position];
	}


	public Bitmap getVideoThumbnail() {
		Bitmap previewThumb = null;

		// Decodes a full-screen-kind frame from the file at mVideoFile's path. A null result is
		// only logged and is returned to callers as null.
		previewThumb = ThumbnailUtils.createVideoThumbnail(
				mVideoFile.getFullPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
		if (previewThumb == null) {
			CLog.d("VideoCapture_Activity",
					"Failed to generate video preview");
		}
		return previewThumb;
	}

	@Override
	public void onSwitchCamera(boolean isFrontFacingSelected) {
		((VideoAudioActivity)mActivity).switchCamera();
	}

	@Override
	public void onRecordButtonClicked() {
		try {
			// If toggleRecording throws AlreadyUsedException, which per the log message happens
			// after the recorder was cleaned up, the exception is only logged. The press then
			// changes nothing but the icon.
			mVideoRecorder.toggleRecording();
		} catch (AlreadyUsedException e) {
			CLog.d("VideoCapture_Activity",
					"Cannot toggle recording after cleaning up all resources");
		}
	}

	@Override
	public void onAcceptButtonClicked() {
		finishCompleted();
	}

	/**
	 * Declining asks the activity to show the recorder again and overwrites its stored video file
	 * name with an empty string.
	 */
	@Override
	public void onDeclineButtonClicked() {
		((VideoAudioActivity)mActivity).showVideoRecord();
		((VideoAudioActivity)mActivity).setVideoFileName("");
	}

	@Override
	public void onRecordingStarted() {
		mVideoCaptureView.updateUIRecordingOngoing();
	}

	@Override
	public void onRecordingStopped(String message) {
		// A null message means no toast; the UI update below runs either way.
		if (message != null) {
			Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
		}

		// Hides the record controls, shows accept/decline with the new thumbnail, then releases
		// the recorder. After that release, further toggles hit AlreadyUsedException until
		// onActivityCreated builds a new recorder.
		mPlayLayout.setVisibility(View.INVISIBLE);
		mAcceptDeclineLayout.setVisibility(View.VISIBLE);
		mVideoCaptureView.updateUIRecordingFinished(getVideoThumbnail());
		releaseAllResources();
	}

	@Override
	public void onRecordingSuccess() {
		// Only sets the flag that initializeRecordingUI reads; no view is changed here.
		mVideoRecorded = true;

	}

	@Override
	public void onRecordingFailed(String message) {
		// A failure shows a toast and clears the activity's stored file name.
		finishError(message);
	}

	private void finishCompleted() {
		// Shows the play tag and hides the record controls. It also removes the accept button, so
		// accept cannot be pressed again, and publishes mVideoFile's full path to the activity.
		mPlayTagImg.setVisibility(View.VISIBLE);
		mPlayLayout.setVisibility(View.INVISIBLE);
		mAcceptImg.setVisibility(View.GONE);
		((VideoAudioActivity)mActivity).setVideoFileName(mVideoFile.getFullPath());
	}

	private void finishError(String message) {
		Toast.makeText(mActivity, "无法录制视频: " + message, Toast.LENGTH_LONG)
				.show();

		((VideoAudioActivity)mActivity).setVideoFileName("");
	}

	private void releaseAllResources() {
		// Guards against calls made before initializeRecordingUI has created the recorder.
		if (mVideoRecorder != null) {
			mVideoRecorder.releaseAllResources();
		}

	}

	@Override
	public void onThumbNailClick() {
		playVideo();
	}

	public void playVideo() {
		String videoFileName = mVideoFile.getFullPath();
		LogUtils.i(TAG, "videoFileName=" + videoFileName);

		// A viewer is launched only when CommonUtils.isNull does not flag the path.
		if(!CommonUtils.isNull(videoFileName)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + videoFileName), "video/*");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtils.i(TAG, "playVideo ActivityNotFoundException");
				ToastUtils.displayToast(mActivity, "没有可以用于播放的视频应用");
			}
		}

	}


	/**
	 * onActivityResult matches this request code to route the picker's result to
	 * handleChooseVideoBack.
	 */
	private final int ChooseVideoRequestCode = 1008;
	private void chooseVideo(){
		Intent intent = new Intent(Intent.ACTION_PICK);   
		intent.setType("video/*");
		startActivityForResult(intent,ChooseVideoRequestCode);   
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are ignored.
		switch (requestCode) {
		case ChooseVideoRequestCode:
			handleChooseVideoBack(resultCode,data);
			break;

		default:
			break;
		}
	}

	/**
	 * handle ChooseVideo Back
	 * **/
	private void handleChooseVideoBack(int resultCode,Intent intent){
		// Each nested check ends the handling silently, leaving the UI unchanged: a cancelled
		// pick, a null intent, a null URI, or a URI that CommonUtils cannot turn into a File.
		if(resultCode == Activity.RESULT_OK){
			if(null != intent){
				Uri uri = intent.getData();   
				if(null != uri){
					File file = CommonUtils.getFileByUri(mActivity, uri);
					if(null != file){
						// mVideoFile is replaced before the frame check. A picked file with no
						// decodable frame therefore still becomes the target for thumbnail and
						// playback, although the UI is not switched.
						mVideoFile = new VideoFile(file.getAbsolutePath());
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();  
						Bitmap bmp = null;
						// The decoded frame serves both as proof that the file is readable and as
						// the thumbnail shown below.
						try {
							mmr.setDataSource(file.getAbsolutePath());
							bmp = mmr.getFrameAtTime();
							mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						} catch (RuntimeException e) { // an unreadable file gives no frame
						} finally {
							try {
								// Runs in finally, so the retriever is freed even when
								// setDataSource or frame extraction threw.
								mmr.release();
							} catch (IOException e) {
							}
						}
						if(null != bmp){
							// Follows the same UI path as a stopped recording. Because
							// finishCompleted hides the accept button inside the accept/decline
							// layout, only decline stays pressable for a picked video.
							finishCompleted();
							mPlayLayout.setVisibility(View.INVISIBLE);
							mAcceptDeclineLayout.setVisibility(View.VISIBLE);
							mVideoCaptureView.updateUIRecordingFinished(bmp);
							releaseAllResources();
						}
						
					}
					
				}
			}
			
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, "onDestroy");
		// Frees the recorder when the fragment is destroyed; this call is guarded by the null
		// check in releaseAllResources.
		releaseAllResources();
	}

}
