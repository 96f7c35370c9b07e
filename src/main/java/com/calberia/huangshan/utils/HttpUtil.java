/*
 * Runs form-encoded HTTP requests, each on a new thread. Both entry points build the body or query
 * with request, which reads the whole response as UTF-8. execute parses it with the shared Jackson
 * mapper and posts the result, or null on any exception, to the main looper. requestNetForPost
 * sends the raw text to the caller's handler and sends nothing on IOException.
 */
package com.calberia.huangshan.utils;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final HttpUtil INSTANCE = new HttpUtil();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread called execute.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static HttpUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 后台请求并用 Jackson 解析为 T，在主线程回调；失败时回调 null
	 */
	public <T> void execute(final String url, final Map<String, String> params, final String method,
			final TypeReference<T> type, final Callback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				T result = null;
				try {
					result = JsonUtils.objectMapper.readValue(request(url, params, method), type);
				} catch (Exception e) {
					LogUtils.i(TAG, "execute " + url + " failed: " + e);
				}
				// A final copy, so the Runnable can capture it.
				final T value = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.execute(value);
					}
				});
			}
		}.start();
	}

	/**
	 * 表单 POST；成功时向 handler 发送 what == 3、obj 为返回内容的消息
	 */
	public static void requestNetForPost(final String url, final HashMap<String, String> params,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The message's obj is the full response text.
					handler.sendMessage(handler.obtainMessage(3, request(url, params, "POST")));
				} catch (IOException e) {
					LogUtils.i(TAG, "requestNetForPost " + url + " failed: " + e);
				}
			}
		}.start();
	}

	private static String request(String url, Map<String, String> params, String method) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value drops its key too.
				if (e.getValue() != null) {
					// For example, a = "1 2" and b = "x" give "a=1+2&b=x", since URLEncoder writes
					// a space as +. Pair order follows the map's iteration order.
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (post) {
			conn.setDoOutput(true);
			// The declared charset matches the UTF-8 bytes written below.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
