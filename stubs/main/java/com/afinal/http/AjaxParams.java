// Stand-in for the afinal HTTP library's request parameters: text values and files by name.
package com.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	// read by FinalHttp
	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	// a null value leaves the key out
	public void put(String key, String value) {
		fileParams.remove(key);
		if (value == null) {
			urlParams.remove(key);
		} else {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		urlParams.remove(key);
		fileParams.put(key, file);
	}

	// the text values, x-www-form-urlencoded
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
