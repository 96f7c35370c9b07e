// Stand-in for the afinal HTTP library's client: GET with the params as the query, POST as a form
// (multipart/form-data when a file is among the params); the work runs on a background thread and
// the callback on the main thread.
package com.afinal;

import android.os.Handler;
import android.os.Looper;

import com.afinal.http.AjaxCallBack;
import com.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FinalHttp {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? new AjaxParams() : params, callBack);
	}

	// form == null: GET
	private void send(final String url, final AjaxParams form, final AjaxCallBack<? extends Object> callBack) {
		// Each request runs on its own new thread, and the callback only ever hears onSuccess or
		// onFailure. The afinal client also calls the callback's onStart before a request and
		// onLoading for progress, which never happens here.
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (form != null) {
						write(conn, form);
					}
					code = conn.getResponseCode();
					boolean ok = code >= 200 && code < 300;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					final String body = in == null ? "" : read(in);
					if (!ok) {
						deliverFailure(callBack, new IOException("HTTP " + code), code, body);
						return;
					}
					MAIN.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((AjaxCallBack<Object>) callBack).onSuccess(body);
						}
					});
				} catch (IOException e) {
					deliverFailure(callBack, e, code, e.toString());
				}
			}
		}.start();
	}

	private static void write(HttpURLConnection conn, AjaxParams form) throws IOException {
		conn.setDoOutput(true);
		if (form.fileParams.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getParamString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----afinal" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : form.urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : form.fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void deliverFailure(final AjaxCallBack<?> callBack, final Throwable t, final int code,
			final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}
}
