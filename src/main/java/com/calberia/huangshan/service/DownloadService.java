/*
 * A bound service that downloads one package file. onBind stores the URL from the updateURL extra
 * and returns the binder, start() runs the download on a new thread, and cancel() sets a flag the
 * copy loop checks between buffers. On success it opens the system installer on the file. On
 * cancel or IOException it deletes the file, and in every case it stops itself.
 */
package com.calberia.huangshan.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.calberia.huangshan.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：UpdateEditionActivity绑定后调用binder.start()，下载完成后打开安装
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private String mUrl;
	private DownloadBinder mBinder = new DownloadBinder();

	public class DownloadBinder extends Binder {
		/**
		 * volatile so that a cancel written on the caller's thread is seen by the download thread.
		 */
		private volatile boolean mCancelled;

		public void start() {
			new Thread() {
				@Override
				public void run() {
					download();
				}
			}.start();
		}

		public void cancel() {
			mCancelled = true;
		}

		public boolean isCancelled() {
			return mCancelled;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// download reads this field, so start() only works after the service has been bound.
		mUrl = intent.getStringExtra("updateURL");
		return mBinder;
	}

	/**
	 * 把安装包写到外部缓存目录，完成后交给安装程序，取消或出错时删掉
	 */
	private void download() {
		File apk = new File(getExternalCacheDir(), "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int len;
			// The flag is checked before each read, so a cancel takes effect within one 4096-byte
			// buffer.
			while (!mBinder.isCancelled() && (len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
			if (mBinder.isCancelled()) {
				apk.delete();
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed because the activity is started from a service, which has no task of its
				// own.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			LogUtils.i(TAG, "download end: " + apk + " " + apk.exists());
		} catch (IOException e) {
			LogUtils.i(TAG, "download failed: " + e);
			apk.delete();
		}
		// Runs after success, cancel and failure alike.
		stopSelf();
	}
}
