/*
 * Response whose result holds a title, a date and a content string, each read through a getter
 * only.
 */
package com.calberia.huangshan.entity;

public class BaoliaoContentEntity {
	private BaoliaoContentResult result;

	public BaoliaoContentResult getResult() {
		return result;
	}

	public static class BaoliaoContentResult {
		private String title;
		private String date;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getDate() {
			return date;
		}

		public String getContent() {
			return content;
		}
	}
}
