/*
 * openCamera must come first, because every other call goes through getCamera, which returns null
 * until then. The display rotation fixed at construction feeds both the preview turn and the
 * recording hint. A recording runs unlock, then the MediaRecorder, then lock, and releaseCamera
 * ends the wrapper's use of the camera.
 */
package com.valnofen.landscapevideocapture.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera as the recorder uses it: opened for one facing, its preview turned to match the
 * display rotation, unlocked for the MediaRecorder, released at the end.
 */
public class CameraWrapper {

	private final NativeCamera mNativeCamera;
	private final int mDisplayDegrees;

	/** displayRotation is one of Surface.ROTATION_0, _90, _180, _270. */
	public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
		mNativeCamera = nativeCamera;
		// The ROTATION constants run from 0 to 3, so ROTATION_90 gives 90 degrees.
		mDisplayDegrees = displayRotation * 90;
	}

	public void openCamera(boolean frontFacing) {
		mNativeCamera.openNativeCamera(frontFacing);
		Camera.CameraInfo info = mNativeCamera.getCameraInfo();
		// For a back camera mounted at 90 with the display at 90: (90 - 90 + 360) % 360 = 0. For a
		// front camera at 270 with the display at 0: (360 - 270) % 360 = 90.
		int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - (info.orientation + mDisplayDegrees) % 360) % 360 // the preview is mirrored
				: (info.orientation - mDisplayDegrees + 360) % 360;
		getCamera().setDisplayOrientation(degrees);
	}

	public Camera getCamera() {
		return mNativeCamera.getNativeCamera();
	}

	/** The rotation a player must apply to the recorded frames to show them upright. */
	public int getRecordingRotation() {
		Camera.CameraInfo info = mNativeCamera.getCameraInfo();
		// For a front camera at 270 with the display at 90: (270 + 90) % 360 = 0.
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (info.orientation + mDisplayDegrees) % 360
				: (info.orientation - mDisplayDegrees + 360) % 360;
	}

	public void startPreview(SurfaceHolder holder) throws IOException {
		getCamera().setPreviewDisplay(holder);
		getCamera().startPreview();
	}

	public void stopPreview() {
		getCamera().stopPreview();
	}

	/** Hands the camera over to a MediaRecorder. */
	public void prepareCameraForRecording() {
		// Once unlocked, only the recorder may use the camera until lock() is called.
		getCamera().unlock();
	}

	/** Takes the camera back from the MediaRecorder. */
	public void lockCamera() {
		getCamera().lock();
	}

	public void releaseCamera() {
		mNativeCamera.releaseNativeCamera();
	}
}
