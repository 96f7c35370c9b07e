/*
 * Keeps a process-wide singleton that is set in onCreate and initialises the shared image loader
 * once. It also holds a list of screens that register themselves, so exit() can finish them all
 * together. getInstance() returns null until onCreate has run.
 */
package com.calberia.huangshan;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化图片加载器（带磁盘缓存，清除缓存时 clearDiskCache 要用到），并记下打开的 Activity，
 * exit() 时全部关闭。
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> mActivityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 默认配置自带磁盘缓存
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	// 关闭所有记下的Activity，退出程序
	public void exit() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		// The list is cleared after the loop, because removing items inside the for-each would
		// throw ConcurrentModificationException. Screens that never called addActivity are left
		// open.
		mActivityList.clear();
	}
}
