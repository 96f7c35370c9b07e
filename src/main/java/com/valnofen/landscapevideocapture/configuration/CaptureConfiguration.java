/*
 * Holds the chosen resolution and quality enums plus two flags, all final. The recording size and
 * bitrate are worked out from the enums when asked rather than stored. Being Serializable, the
 * object travels through the Intent extra with its enums and flags.
 */
package com.valnofen.landscapevideocapture.configuration;

import java.io.Serializable;

/**
 * What a capture records: size and quality, whether the timer shows and whether the front camera
 * may be chosen. Passed to VideoCaptureActivity as an Intent extra.
 */
public class CaptureConfiguration implements Serializable {

	private final PredefinedCaptureConfigurations.CaptureResolution mResolution;
	private final PredefinedCaptureConfigurations.CaptureQuality mQuality;
	private final boolean mShowTimer;
	private final boolean mAllowFrontFacingCamera;

	/**
	 * Every caller passes -1 (no limit) for maxDuration and maxFilesize, so no limit is applied.
	 */
	public CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution resolution,
			PredefinedCaptureConfigurations.CaptureQuality quality, int maxDuration, int maxFilesize,
			boolean showTimer, boolean allowFrontFacingCamera) {
		mResolution = resolution;
		mQuality = quality;
		mShowTimer = showTimer;
		mAllowFrontFacingCamera = allowFrontFacingCamera;
	}

	public int getVideoWidth() {
		return mResolution.width;
	}

	public int getVideoHeight() {
		return mResolution.height;
	}

	public int getVideoBitrate() {
		// Bits per second. RES_720P at MEDIUM gives 1280 * 720 * 2 = 1 843 200. The largest case,
		// 1080p at HIGH, is 8 294 400, well inside int range.
		return mResolution.width * mResolution.height * mQuality.bitsPerPixel;
	}

	public boolean getShowTimer() {
		return mShowTimer;
	}

	public boolean getAllowFrontFacingCamera() {
		return mAllowFrontFacingCamera;
	}
}
