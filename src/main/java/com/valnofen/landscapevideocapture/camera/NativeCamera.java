/*
 * Every open sets the id, and getCameraInfo reads the info for that id fresh on each call, so the
 * info is only meaningful after openNativeCamera. findCameraId scans the cameras in id order and
 * is static, so it can be called before any camera is open.
 */
package com.valnofen.landscapevideocapture.camera;

import android.hardware.Camera;

/**
 * Holds the android.hardware.Camera in use and the id it was opened with.
 */
public class NativeCamera {

	private Camera mCamera;
	/**
	 * It stays 0 until an open, so getCameraInfo then describes camera 0.
	 */
	private int mCameraId;

	/** Opens the first camera facing the given way; throws RuntimeException if none opens. */
	public void openNativeCamera(boolean frontFacing) {
		mCameraId = findCameraId(frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK);
		if (mCameraId < 0) {
			throw new RuntimeException("没有可用的摄像头");
		}
		// Camera.open throws a RuntimeException when the camera is in use or cannot connect.
		mCamera = Camera.open(mCameraId);
	}

	public Camera getNativeCamera() {
		return mCamera;
	}

	public Camera.CameraInfo getCameraInfo() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		return info;
	}

	public void releaseNativeCamera() {
		if (mCamera != null) {
			mCamera.release();
			// Clearing the field makes a second release do nothing.
			mCamera = null;
		}
	}

	/** The id of the first camera facing that way, or -1. */
	public static int findCameraId(int facing) {
		// One CameraInfo is reused for every id; each getCameraInfo call overwrites it.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				return id;
			}
		}
		return -1;
	}
}
