/*
 * Response whose result holds one URL string; getResult is null when absent.
 */
package com.calberia.huangshan.entity;

public class ResourceBean {
	private ResourceResult result;

	public ResourceResult getResult() {
		return result;
	}

	public static class ResourceResult {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
