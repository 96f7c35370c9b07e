/*
 * Two enums: resolutions carry width and height in pixels, and qualities carry a bits-per-pixel
 * factor that CaptureConfiguration multiplies into a bitrate.
 */
package com.valnofen.landscapevideocapture.configuration;

/**
 * The video sizes and qualities a capture can ask for.
 */
public class PredefinedCaptureConfigurations {

	public enum CaptureResolution {
		/**
		 * Landscape sizes, with the width larger than the height.
		 */
		RES_1080P(1920, 1080), RES_720P(1280, 720), RES_480P(640, 480);

		public final int width;
		public final int height;

		CaptureResolution(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** Each quality gives the encoder this many bits per pixel of a frame, per second. */
	public enum CaptureQuality {
		HIGH(4), MEDIUM(2), LOW(1);

		public final int bitsPerPixel;

		CaptureQuality(int bitsPerPixel) {
			this.bitsPerPixel = bitsPerPixel;
		}
	}
}
