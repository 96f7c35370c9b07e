/*
 * Static helpers for string and JSON checks, package info, dp conversion, stock dialogs, handing
 * videos and links to other apps, storage paths, and loading, rotating and compressing images. The
 * two image readers share sampleSize, which picks a power-of-two downscale from the size read in a
 * first, bounds-only decode. Most methods that touch files or streams log and fall back to null, 0
 * or the source path on IOException instead of throwing. The date helpers all format with
 * Locale.CHINA.
 */
package com.calberia.huangshan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calberia.huangshan.listener.DialogDismissListener;
import com.edu.artexam.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
	private static final String TAG = "CommonUtils";

	// null、空白或文字 "null" 都算空
	public static boolean isNull(String str) {
		// For example, "", "   " and " null " all return true.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	// 11 位大陆手机号
	public static boolean isMobileNO(String mobile) {
		// matches must cover the whole string: a 1, then a digit from 3 to 9, then exactly nine
		// more digits, so a trailing space fails. A null argument throws NullPointerException.
		return mobile.matches("1[3-9]\\d{9}");
	}

	// JSON 对象或数组
	public static boolean isJsonFormat(String content) {
		try {
			// nextValue reads a single value, so a bare string or number parses but fails the
			// instanceof test.
			Object value = new JSONTokener(content.trim()).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	public static void launchActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dp2px(Context context, int dp) {
		// Rounds to the nearest pixel. For example, 14 dp at density 2.75 is 38.5 + 0.5, which
		// truncates to 39.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 退出确认：确定时回调 whichEvent 0
	public static void showExitDialog(Context context, final DialogDismissListener listener, final int whichCase) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button calls back; the negative button has no
						// listener, so it just dismisses.
						listener.onDialogEvents(whichCase, 0);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		View v = View.inflate(context, R.layout.loading_dialog, null);
		((TextView) v.findViewById(R.id.message_tv)).setText(msg);
		dialog.setContentView(v);
		// Cannot be dismissed with the back key, so the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	// 网络视频交给系统播放器
	public static void startVideo(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		context.startActivity(intent);
	}

	// 别的网站的链接交给浏览器，网页的接口只留给本站的网页
	public static boolean openOutside(Context context, String pageUrl, String url) {
		String host = Uri.parse(url).getHost();
		// Returns false for URLs with no host, such as relative links, and for the page's own host
		// compared without case, so the caller handles those in its page. Any other host opens in
		// a browser.
		if (host == null || host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
			return false;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	// 本地视频交给系统播放器
	public static void playVideo(Context context, String path) {
		startVideo(context, Uri.fromFile(new File(path)).toString());
	}

	public static Bitmap getVideoThumbnail(String path) {
		// ThumbnailUtils may return null when it cannot read a frame.
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	// 新录制视频的完整路径
	public static String getVideoName() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		// The millisecond timestamp gives each call its own name, unless two calls fall in the
		// same millisecond.
		return new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	// 按 w×h 缩小读取，失败返回 null
	public static Bitmap getUriBitmap(Context context, Uri uri, int w, int h) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and decodes no pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = sampleSize(opts, w, h);
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			LogUtils.i(TAG, "getUriBitmap " + uri + ": " + e);
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int size = 1;
		// Halves while both halved sides still reach the target. For 4000×3000 toward 1000×1000,
		// size 2 gives 2000×1500, which passes; size 4 would give 750 in height, so the result is
		// 2.
		while (opts.outWidth / (size * 2) >= w && opts.outHeight / (size * 2) >= h) {
			size *= 2;
		}
		return size;
	}

	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Any other orientation value, flips included, counts as 0.
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (degree == 0) {
			// Returns the same Bitmap object when no rotation is needed.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The final true enables filtering, which smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 存入图片目录，返回完整路径
	public static String saveBitToSD(Bitmap bitmap, String name) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Always JPEG at quality 90, whatever extension name has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogUtils.i(TAG, "saveBitToSD " + file + ": " + e);
		}
		// The path is returned even when writing failed.
		return file.getAbsolutePath();
	}

	// file:// 或媒体库 content:// 转为文件，无法解析时返回 null
	public static File getFileByUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		// Null when the cursor has no row.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path == null ? null : new File(path);
	}

	/**
	 * 缩小到 maxWidth×maxHeight 以内并压到 maxKb 以内，返回新文件路径；读不出图片时返回原路径
	 */
	public static String onCompressImage(String srcPath, int maxWidth, int maxHeight, int maxKb) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = sampleSize(opts, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		// Null when the file is missing or is not a readable image, so the caller keeps the
		// original.
		if (bitmap == null) {
			return srcPath;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		// Quality steps down by 10 from 100 and never below 10, so the result can still exceed
		// maxKb. Integer division counts 200.9 KB as 200.
		while (bytes.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		try {
			// Written to the default temporary directory under a fresh unique name.
			File file = File.createTempFile("compress_", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bytes.writeTo(out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtils.i(TAG, "onCompressImage " + srcPath + ": " + e);
			return srcPath;
		}
	}

	// "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd"
	public static String convertLiveTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			// Text that does not parse is returned unchanged.
			return time;
		}
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static long stringToLong(String time, String pattern) throws ParseException {
		// Milliseconds since the epoch, read in the default time zone; throws ParseException when
		// time does not match pattern.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
	}
}
