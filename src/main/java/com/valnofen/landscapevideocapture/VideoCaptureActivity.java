/*
 * The activity is both the click handler and the callback target of the view and the recorder. A
 * click on record goes to VideoRecorder.toggleRecording, and the recorder reports back through
 * onRecordingStarted, onRecordingStopped or onRecordingFailed. A camera switch discards the
 * recorder and rebuilds the whole screen with a new one, keeping only the chosen facing. Once a
 * recording stops, the recorder is released and only accept or decline remain.
 */
package com.valnofen.landscapevideocapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edu.artexam.R;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.camera.NativeCamera;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.recorder.AlreadyUsedException;
import com.valnofen.landscapevideocapture.recorder.VideoRecorder;
import com.valnofen.landscapevideocapture.recorder.VideoRecorderInterface;
import com.valnofen.landscapevideocapture.view.RecordingButtonInterface;
import com.valnofen.landscapevideocapture.view.TideVideoCaptureView;

/**
 * Records one video. In: EXTRA_CAPTURE_CONFIGURATION (a CaptureConfiguration) and
 * EXTRA_OUTPUT_FILENAME (the path to record into). Out: RESULT_OK with EXTRA_OUTPUT_FILENAME when
 * the video is accepted, RESULT_CANCELED when cancelled, RESULT_ERROR with EXTRA_ERROR_MESSAGE
 * when recording fails.
 */
public class VideoCaptureActivity extends Activity implements RecordingButtonInterface, VideoRecorderInterface,
		View.OnClickListener {

	public static final String EXTRA_CAPTURE_CONFIGURATION = "com.valnofen.extracaptureconfiguration";
	public static final String EXTRA_OUTPUT_FILENAME = "com.valnofen.extraoutputfilename";
	public static final String EXTRA_ERROR_MESSAGE = "com.valnofen.extraerrormessage";
	/**
	 * A custom result code beside RESULT_OK and RESULT_CANCELED; callers compare against this
	 * value.
	 */
	public static final int RESULT_ERROR = 753245;

	private CaptureConfiguration mCaptureConfiguration;
	private VideoFile mVideoFile;
	/**
	 * The last chosen facing. It is false (back) at start and is reused each time the screen is
	 * rebuilt.
	 */
	private boolean mFrontCamera;
	private TideVideoCaptureView mVideoCaptureView;
	private VideoRecorder mVideoRecorder;
	private Button mRecordBtn;
	private Button mAcceptBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read on every onCreate. Nothing is kept in savedInstanceState, so a recreated activity
		// starts again with the back camera.
		mCaptureConfiguration = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
		mVideoFile = new VideoFile(getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME));
		initializeRecordingUI();
	}

	/** Builds the screen and a recorder on its new surface, for the camera chosen now. */
	private void initializeRecordingUI() {
		// setContentView replaces the previous view tree, so every view reference below is looked
		// up again after a camera switch.
		setContentView(R.layout.activity_video_capture);
		mVideoCaptureView = (TideVideoCaptureView) findViewById(R.id.videocapture_videocaptureview_vcv);
		mRecordBtn = (Button) findViewById(R.id.videocapture_record_btn);
		mAcceptBtn = (Button) findViewById(R.id.videocapture_accept_btn);
		mRecordBtn.setOnClickListener(this);
		mAcceptBtn.setOnClickListener(this);
		findViewById(R.id.videocapture_decline_btn).setOnClickListener(this);

		mVideoCaptureView.setRecordingButtonInterface(this);
		mVideoCaptureView.setCameraSwitchingEnabled(mCaptureConfiguration.getAllowFrontFacingCamera());
		mVideoCaptureView.setCameraFacing(mFrontCamera);
		mVideoCaptureView.updateUINotRecording();
		mVideoCaptureView.showTimer(mCaptureConfiguration.getShowTimer());
		// The recorder opens the camera in its constructor. If that fails it calls
		// onRecordingFailed, which finishes the activity. getRotation gives a Surface.ROTATION_
		// constant, which CameraWrapper turns into degrees.
		mVideoRecorder = new VideoRecorder(this, mCaptureConfiguration, mVideoFile,
				new CameraWrapper(new NativeCamera(), getWindowManager().getDefaultDisplay().getRotation()),
				mVideoCaptureView.getPreviewSurfaceHolder(), mFrontCamera);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videocapture_record_btn:
			onRecordButtonClicked();
			break;
		case R.id.videocapture_accept_btn:
			onAcceptButtonClicked();
			break;
		case R.id.videocapture_decline_btn:
			onDeclineButtonClicked();
			break;
		}
	}

	@Override
	public void onRecordButtonClicked() {
		try {
			mVideoRecorder.toggleRecording();
		} catch (AlreadyUsedException e) {
			CLog.d("VideoCaptureActivity", "Cannot toggle recording after cleaning up all resources");
		}
	}

	@Override
	public void onSwitchCamera(boolean isFrontCamera) {
		// The old recorder must release the camera before the new one opens it, because
		// Camera.open fails while another user holds it.
		mVideoRecorder.releaseAllResources();
		mFrontCamera = isFrontCamera;
		initializeRecordingUI();
	}

	@Override
	public void onThumbNailClick() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + mVideoFile.getFullPath()), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以用于播放的视频应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAcceptButtonClicked() {
		Intent result = new Intent();
		// The path goes back exactly as it came in the input extra.
		result.putExtra(EXTRA_OUTPUT_FILENAME, mVideoFile.getFullPath());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onDeclineButtonClicked() {
		// The caller gets RESULT_CANCELED with an Intent that has no extras.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onRecordingStarted() {
		mRecordBtn.setText("停止");
		mVideoCaptureView.updateUIRecordingOngoing();
	}

	@Override
	public void onRecordingStopped(String message) {
		// The recorder passes null on a normal stop, so a toast appears only when there is a
		// message.
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		// Record is hidden for good, so each activity records once; the recorder is released below
		// and cannot record again.
		mRecordBtn.setVisibility(View.GONE);
		mAcceptBtn.setVisibility(View.VISIBLE);
		mVideoCaptureView.updateUIRecordingFinished(
				ThumbnailUtils.createVideoThumbnail(mVideoFile.getFullPath(), MediaStore.Video.Thumbnails.MINI_KIND));
		// Frees the camera right away. The later call in onDestroy returns at once because the
		// recorder checks its released flag.
		mVideoRecorder.releaseAllResources();
	}

	@Override
	public void onRecordingSuccess() {
	}

	@Override
	public void onRecordingFailed(String message) {
		Intent result = new Intent();
		result.putExtra(EXTRA_ERROR_MESSAGE, message);
		setResult(RESULT_ERROR, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If a recording is still running, this stops it without any callbacks to the screen.
		mVideoRecorder.releaseAllResources();
	}
}
