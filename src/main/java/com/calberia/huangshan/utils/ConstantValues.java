/*
 * Paths fixed once at class load from the external storage root, with the picture directory nested
 * inside the cache directory.
 */
package com.calberia.huangshan.utils;

import android.os.Environment;

public class ConstantValues {

	// 本应用在SD卡上的缓存目录
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/artexam/";

	// 拍照图片保存目录（以分隔符结尾，调用处直接拼文件名）
	public static final String TAKE_PICTURE_PATH = CACHE_PATH + "picture/";
}
