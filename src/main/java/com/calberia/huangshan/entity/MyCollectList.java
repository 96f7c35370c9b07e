/*
 * Response whose result holds an int total and a list of MyCollect items; total is 0 and the list
 * null when absent.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollectList {
	private MyCollectResult result;

	public MyCollectResult getResult() {
		return result;
	}

	public static class MyCollectResult {
		private int total;
		private ArrayList<MyCollect> list;

		public ArrayList<MyCollect> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}

	/**
	 * Serializable, so one item can go into an Intent or Bundle; price, like every field here, is
	 * a string and is passed on as received, not as a number.
	 */
	public static class MyCollect implements Serializable {
		private String id;
		private String url;
		private String title;
		private String date;
		private String photo;
		private String price;

		public String getDate() {
			return date;
		}

		public String getId() {
			return id;
		}

		public String getPhoto() {
			return photo;
		}

		public String getPrice() {
			return price;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
