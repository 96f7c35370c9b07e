/*
 * Response whose result wraps an int total, 0 when absent, and a list of CommentBean, null when
 * absent.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class CommentList {
	private CommentResult result;

	public CommentResult getResult() {
		return result;
	}

	public static class CommentResult {
		private int total;
		private ArrayList<CommentBean> list;

		public ArrayList<CommentBean> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}
	}
}
