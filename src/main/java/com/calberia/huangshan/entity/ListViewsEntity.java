/*
 * Nested response: result holds a list of ListViews, and each pairs a globalid with a count stored
 * as a string, so callers must parse it before doing arithmetic.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class ListViewsEntity {
	private ListViewsResult result;

	public ListViewsResult getResult() {
		return result;
	}

	public static class ListViewsResult {
		private ArrayList<ListViews> list;

		public ArrayList<ListViews> getList() {
			return list;
		}
	}

	public static class ListViews {
		private String globalid;
		private String count;

		public String getCount() {
			return count;
		}

		public String getGlobalid() {
			return globalid;
		}
	}
}
