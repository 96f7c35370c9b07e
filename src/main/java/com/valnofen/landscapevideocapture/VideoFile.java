/*
 * Holds a video's path as given and builds a File from it on request; nothing is checked or
 * created here.
 */
package com.valnofen.landscapevideocapture;

import java.io.File;

/**
 * The file a video is recorded into, or a picked video, named by its full path.
 */
public class VideoFile {

	private final String mPath;

	public VideoFile(String path) {
		mPath = path;
	}

	public String getFullPath() {
		return mPath;
	}

	/**
	 * Makes a new File on each call.
	 */
	public File getFile() {
		return new File(mPath);
	}
}
