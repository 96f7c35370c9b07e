/*
 * Registers itself on the holder at construction and starts the camera preview when the surface is
 * created, so the camera must already be open. releasePreviewResources undoes both: it unregisters
 * and stops the preview.
 */
package com.valnofen.landscapevideocapture.preview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.valnofen.landscapevideocapture.CLog;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.camera.NativeCamera;

import java.io.IOException;

/**
 * Shows the camera's picture on a surface once the surface exists.
 */
public class CapturePreview implements SurfaceHolder.Callback {

	private final CameraWrapper mCameraWrapper;
	private final SurfaceHolder mHolder;

	public CapturePreview(CameraWrapper cameraWrapper, SurfaceHolder holder) {
		mCameraWrapper = cameraWrapper;
		mHolder = holder;
		// Registering here means a surface created later still starts the preview.
		holder.addCallback(this);
	}

	public static boolean isFrontCameraAvailable() {
		return NativeCamera.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCameraWrapper.startPreview(holder);
		} catch (IOException e) {
			// A failed preview is only logged; recording can still be tried.
			CLog.d("CapturePreview", "Failed to show the preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void releasePreviewResources() {
		mHolder.removeCallback(this);
		mCameraWrapper.stopPreview();
	}
}
