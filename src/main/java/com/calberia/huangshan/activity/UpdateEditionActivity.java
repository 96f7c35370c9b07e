/*
 * Offers an app update and downloads it. onCreate reads the update URL and version from the intent
 * and finishes when the URL is empty or the version matches the installed one. Otherwise it shows
 * a confirm dialog, then starts and binds DownloadService with the URL. Confirming calls
 * binder.start(), and declining stops the service. DownThread, when run, streams the URL into
 * apkFile and posts messages that mHandler turns into progress updates, error or cancel dialogs,
 * preference writes and the installer launch. The fields count and total are shared between that
 * thread and the handler.
 */
package com.calberia.huangshan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.calberia.huangshan.MyApplication;
import com.calberia.huangshan.service.DownloadService;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateEditionActivity extends Activity {
	// 1.获取新版本下载地址
	// 2.开启服务-->下载
	// 3.安装
	protected static final int GUI_ERROR_NOTIFIER = 0x110;
	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	protected static final int GUI_IO_NOTIFIER = 0x111;
	protected static final int GUI_INTERRUPTED_NOTIFIER = 0x112;
	protected static final int GUI_PROGRESS_NOTIFIER = 0x113;
	protected static final int GUI_UPDATE_CONTENT_NOTIFIER = 0x114;
	/**
	 * Holds "key_latest_version" and "key_latest_version_install", written when a download
	 * finishes or is cancelled.
	 */
	private SharedPreferences prefs;
	private DownloadService.DownloadBinder binder;
	private ProgressDialog download;
	/**
	 * Public and static, and reassigned on every onCreate; DownThread reads it for its request.
	 */
	public static String updateURL;
	/**
	 * Content length reported by the response entity, which is -1 when unknown; in that case count
	 * never equals total and GUI_STOP_NOTIFIER is never sent.
	 */
	private long total;
	private long newVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		updateURL = getIntent().getStringExtra("update_url");
		mVersionName = getIntent().getStringExtra("update_version");
		// The update is skipped when the URL is null or empty, or when the installed version name
		// equals the offered one.
		if (updateURL == null || CommonUtils.getVersionName(UpdateEditionActivity.this).equals(mVersionName) ||!StringUtil.isNotEmpty(updateURL)) {
			finish();
		}else  {
			download();
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("updateURL", updateURL);
			startService(intent);
			// startService keeps the service running independently of this binding, while
			// bindService delivers binder asynchronously through conn; binder stays null until
			// onServiceConnected runs.
			bindService(intent, conn, BIND_AUTO_CREATE);
		}

	}

	/**
	 * Hands apkFile to the system package installer, then the stopService helper stops
	 * DownloadService and finishes this activity.
	 */
	private void install() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");
		startActivity(i);
		stopService();
	}

	private void download() {
		DownThread down = new DownThread();
		String alertMessage = "服務器版本號：" + mVersionName + "\n已安裝版本號：" +CommonUtils.getVersionName(UpdateEditionActivity.this);
		// The dialog is not cancelable, so it can only be left through one of its two buttons.
		new AlertDialog.Builder(this).setTitle("更新").setCancelable(false)
		.setMessage(alertMessage)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		})
		.setPositiveButton("去升級",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Relies on conn having already set binder by the time the button is pressed.
				binder.start();
				finish();
			}
		})
		.setNegativeButton("以後提醒", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopService();
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	class DownThread extends Thread {
		// 定义代表是否停止的变量
		private boolean cancel = false;
		// 定义需要使用的文件
		private File file;

		/**
		 * The download loop checks this flag once per buffer; setting it makes the next loop pass
		 * throw InterruptedException.
		 */
		private void setCancel(boolean cancel) {
			this.cancel = cancel;
		}

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(updateURL);
			InputStream is = null;
			try {
				HttpResponse res = client.execute(get);
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = res.getEntity();
					// The progress message is sent before reading starts so the dialog's maximum
					// is set first.
					total = entity.getContentLength();
					mHandler.sendEmptyMessage(GUI_PROGRESS_NOTIFIER);
					is = entity.getContent();
					if (is != null) {
						file = new File(apkFile);
						FileOutputStream fos = null;
						fos = new FileOutputStream(file);// 创建文件
						byte[] byBuff = new byte[1024];
						int ch = -1;
						// Reads at most 1024 bytes at a time and posts one progress message per
						// read; a 5000-byte file read in full buffers takes 5 reads (4 × 1024 +
						// 904) and so 5 messages before the completion check.
						while ((ch = is.read(byBuff)) != -1) {
							if (cancel) {// 如果用户停止下载
								throw new InterruptedException();
							}
							count += ch;
							fos.write(byBuff, 0, ch);// 将读取的内容写入文件
							mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);// 通知UI界面状态改变
						}
						if (count == total) {
							mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
						}
						fos.flush();
						if (fos != null) {
							fos.close();// 关闭文件
							fos = null;
						}
					} else {
						return;
					}
				} else {
					// A non-200 status is turned into an IOException so it takes the same
					// GUI_IO_NOTIFIER path as network errors.
					throw new IOException("StatusCode!=200");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
				// The protocol-error branch removes any partly written file before the user sees
				// the error dialog.
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GUI_IO_NOTIFIER);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (file.exists()) {
					file.delete();
				}
				mHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);

			} finally {
				// Runs on every exit path, including the cancel and error branches, so the
				// response stream is always closed.
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Stops DownloadService and finishes this activity; the decline button, the error and cancel
	 * dialogs, and install all end here.
	 */
	private void stopService() {
		Intent stop = new Intent(this, DownloadService.class);
		stopService(stop);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs = null;
		// A non-null binder means the connection was made, so unbinding happens only after a
		// successful bind.
		if (binder != null)
			unbindService(conn);
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUI_ERROR_NOTIFIER:
			// Protocol errors and I/O or status errors share one error dialog.
			case GUI_IO_NOTIFIER:
				if (download != null)
					download.dismiss();
				new AlertDialog.Builder(UpdateEditionActivity.this)
				.setCancelable(false).setMessage("應用程序更新出錯")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						stopService();
					}
				}).show();
				break;
			case GUI_INTERRUPTED_NOTIFIER:
				download.dismiss();
				new AlertDialog.Builder(UpdateEditionActivity.this)
				.setCancelable(false).setMessage("取消更新應用程序")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						stopService();
						// A cancelled download records the install flag as true, while a completed
						// one records it as false before installing.
						prefs.edit().putLong("key_latest_version",newVersion).commit();
						prefs.edit().putBoolean("key_latest_version_install", true).commit();
					}
				}).show();
				break;
			case GUI_STOP_NOTIFIER:
				download.dismiss();
				prefs.edit().putLong("key_latest_version",newVersion).commit();
				prefs.edit().putBoolean("key_latest_version_install", false).commit();
				install();
				break;
			case GUI_THREADING_NOTIFIER:
				// Progress is shown in bytes, against the maximum set from total cast to int.
				download.setProgress(count);
				break;
			case GUI_PROGRESS_NOTIFIER:
				download.setMax((int) total);
				download.setProgress(0);
				break;
			case GUI_UPDATE_CONTENT_NOTIFIER:
				download();
				break;
			}
		}
	};

	/**
	 * Forwards the cancel request to the service only when it is connected and not already
	 * cancelled, so repeated taps do nothing further.
	 */
	public void cancel(View v) {
		if (binder != null)
			if (!binder.isCancelled()) {
				binder.cancel();
			}
	}

	/**
	 * Bytes written so far: DownThread increments it and the handler reads it for the progress
	 * bar.
	 */
	private int count = 0;
	private String mVersionName = "";
	/**
	 * One fixed file at the root of external storage, shared by the download and install steps, so
	 * each download overwrites the previous one.
	 */
	private String apkFile = Environment.getExternalStorageDirectory()+ "/aoya.apk";
	String update_url, update_version;
}
