/*
 * Holds an order parameter string and parses a payment result string into its status.
 */
package com.calberia.huangshan.entity;

public class AliPayOrder {
	private String parameter;

	public String getParameter() {
		return parameter;
	}

	/**
	 * 支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
	 */
	public static class PayResult {
		private String resultStatus;

		/**
		 * Splits on ';' and keeps X from a part of the form resultStatus={X}; if no part matches,
		 * the status stays null, and a later match overwrites an earlier one.
		 */
		public PayResult(String rawResult) {
			for (String part : rawResult.split(";")) {
				if (part.startsWith("resultStatus={") && part.endsWith("}")) {
					resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
				}
			}
		}

		public String getResultStatus() {
			return resultStatus;
		}
	}
}
