/*
 * The outer class only groups MessageObj, a record of a title, a URL and a time string, with
 * getters only.
 */
package com.calberia.huangshan.entity;

public class SystemMessageBean {

	public static class MessageObj {
		private String title;
		private String url;
		private String time;

		public String getTime() {
			return time;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
