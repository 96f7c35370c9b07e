/*
 * Upload response: status and message strings and a result that holds a single url string.
 */
package com.calberia.huangshan.entity;

public class UploadPhotos {
	private String status;
	private String message;
	private UploadPhotosObject result;

	public String getMessage() {
		return message;
	}

	public UploadPhotosObject getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public static class UploadPhotosObject {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
