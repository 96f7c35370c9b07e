/*
 * Recursively empties the directory at CACHE_PATH while keeping the directory itself.
 */
package com.calberia.huangshan.utils;

import java.io.File;

public class FileOrStreamReadUtil {

	// 删除SD卡缓存目录下的全部文件
	public static void deleteAllCacheFiles() {
		deleteFiles(new File(ConstantValues.CACHE_PATH));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when the path is missing or not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first because File.delete fails on a directory that is not empty.
				deleteFiles(file);
			}
			file.delete();
		}
	}
}
