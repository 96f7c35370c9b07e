/*
 * Response whose result holds a list of listObject entries, each with a title, a photo URL and an
 * href, all read through getters only.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class SchoolList {
	private SchoolResult result;

	public SchoolResult getResult() {
		return result;
	}

	public static class SchoolResult {
		private ArrayList<listObject> list;

		public ArrayList<listObject> getList() {
			return list;
		}
	}

	public static class listObject {
		private String title;
		private String photo;
		private String href;

		public String getHref() {
			return href;
		}

		public String getPhoto() {
			return photo;
		}

		public String getTitle() {
			return title;
		}
	}
}
