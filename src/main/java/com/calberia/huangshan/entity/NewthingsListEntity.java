/*
 * Response whose result holds an int total, 0 when absent, and a list of NewthingsBean.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class NewthingsListEntity {
	private NewthingsListResult result;

	public NewthingsListResult getResult() {
		return result;
	}

	public static class NewthingsListResult {
		private int total;
		private ArrayList<NewthingsBean> list;

		public ArrayList<NewthingsBean> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}
}
