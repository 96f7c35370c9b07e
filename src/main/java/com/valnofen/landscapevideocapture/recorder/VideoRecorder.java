/*
 * Two flags carry the state: mRecording while a MediaRecorder runs, and mReleased once the camera
 * is given up. Each recording takes the camera from the preview with unlock and hands it to a new
 * MediaRecorder. The camera is locked back when that recorder is released, whether it stopped,
 * failed or was torn down. Results go to the VideoRecorderInterface: started, failed with a
 * message, or success followed by stopped.
 */
package com.valnofen.landscapevideocapture.recorder;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.valnofen.landscapevideocapture.CLog;
import com.valnofen.landscapevideocapture.VideoFile;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.preview.CapturePreview;

import java.io.File;
import java.io.IOException;

/**
 * Records one video with camera and microphone into the VideoFile. The camera opens at once and
 * previews on the holder's surface; toggleRecording() starts and stops. After
 * releaseAllResources() (or a camera that would not open) the recorder cannot be used again.
 */
public class VideoRecorder {

	private static final String TAG = "VideoRecorder";

	private final VideoRecorderInterface mRecorderInterface;
	private final CaptureConfiguration mCaptureConfiguration;
	private final VideoFile mVideoFile;
	private final CameraWrapper mCameraWrapper;
	private final SurfaceHolder mPreviewHolder;
	private CapturePreview mPreview;
	private MediaRecorder mRecorder;
	private boolean mRecording;
	/**
	 * Set by a failed camera open as well as by releaseAllResources. Once true, toggleRecording
	 * throws and releaseAllResources returns at once.
	 */
	private boolean mReleased;

	public VideoRecorder(VideoRecorderInterface recorderInterface, CaptureConfiguration captureConfiguration,
			VideoFile videoFile, CameraWrapper cameraWrapper, SurfaceHolder previewHolder, boolean useFrontCamera) {
		mRecorderInterface = recorderInterface;
		mCaptureConfiguration = captureConfiguration;
		mVideoFile = videoFile;
		mCameraWrapper = cameraWrapper;
		mPreviewHolder = previewHolder;
		try {
			mCameraWrapper.openCamera(useFrontCamera);
		} catch (RuntimeException e) {
			// Marking the recorder released here also means the preview is never built. mPreview
			// stays null, and releaseAllResources never reaches it.
			mReleased = true;
			// This callback runs inside the constructor, before the caller holds the new object.
			mRecorderInterface.onRecordingFailed("无法打开摄像头");
			return;
		}
		mPreview = new CapturePreview(mCameraWrapper, previewHolder);
	}

	public void toggleRecording() throws AlreadyUsedException {
		if (mReleased) {
			throw new AlreadyUsedException();
		}
		if (mRecording) {
			stopRecording();
		} else {
			startRecording();
		}
	}

	private void startRecording() {
		mRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before setCamera so the MediaRecorder can take it.
			mCameraWrapper.prepareCameraForRecording();
			mRecorder.setCamera(mCameraWrapper.getCamera());
			// Sources come before the format, and encoders and size after it. A call out of order
			// throws IllegalStateException, which the catch turns into a failure report.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setVideoSize(mCaptureConfiguration.getVideoWidth(), mCaptureConfiguration.getVideoHeight());
			mRecorder.setVideoEncodingBitRate(mCaptureConfiguration.getVideoBitrate());
			// Stored in the file as a rotation for players to apply.
			mRecorder.setOrientationHint(mCameraWrapper.getRecordingRotation());
			// The recorder writes into this file; creating it first keeps it there even where
			// nothing gets written.
			File file = mVideoFile.getFile();
			// mkdirs makes any missing folders of the path. If they still do not exist,
			// createNewFile throws an IOException.
			file.getParentFile().mkdirs();
			file.createNewFile();
			mRecorder.setOutputFile(mVideoFile.getFullPath());
			// The recorder draws on the same surface the camera preview used.
			mRecorder.setPreviewDisplay(mPreviewHolder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// Releasing also locks the camera back after a failed start.
			releaseRecorder();
			// mRecording stays false, so a later toggle tries a new start.
			mRecorderInterface.onRecordingFailed(e.getMessage());
			return;
		}
		mRecording = true;
		mRecorderInterface.onRecordingStarted();
	}

	private void stopRecording() {
		// onRecordingSuccess comes only when stop succeeded. onRecordingStopped follows in both
		// cases, with no message.
		if (stopRecorder()) {
			mRecorderInterface.onRecordingSuccess();
		}
		mRecorderInterface.onRecordingStopped(null);
	}

	/** Returns whether the recording ended with a video in the file. */
	private boolean stopRecorder() {
		// Cleared first, so the recorder counts as not recording even when the stop fails.
		mRecording = false;
		boolean stopped = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopping right after the start fails: no video was recorded.
			CLog.d(TAG, "Failed to stop recording: " + e.getMessage());
			stopped = false;
		}
		releaseRecorder();
		return stopped;
	}

	private void releaseRecorder() {
		mRecorder.release();
		mRecorder = null;
		// Locking after release returns the camera to this process once the MediaRecorder no
		// longer uses it.
		mCameraWrapper.lockCamera();
	}

	public void releaseAllResources() {
		if (mReleased) {
			return;
		}
		// Set before the work, so a second call returns at once, for example onRecordingStopped
		// followed by onDestroy.
		mReleased = true;
		if (mRecording) {
			// A running recording is stopped here without any callbacks.
			stopRecorder();
		}
		// The preview stops before the camera is released, while the camera can still be told to
		// stop.
		mPreview.releasePreviewResources();
		mCameraWrapper.releaseCamera();
	}
}
