/*
 * Order detail response with a message and a Detail record; the result is missing when there is no
 * such order, so getResult can return null and callers must check it before reading fields.
 */
package com.calberia.huangshan.entity;

/**
 * 订单详情（order_info.php）：{message, result:{...}}，没有这张订单时只有 message
 */
public class OrderInfo {
	private String message;
	private Detail result;

	public String getMessage() {
		return message;
	}

	public Detail getResult() {
		return result;
	}

	/**
	 * Every value here, including the amount paid, is a display string, so this class never parses
	 * or formats numbers.
	 */
	public static class Detail {
		private String state;// 未使用 / 已使用
		private String code;// 查看码
		private String place;// 服务地点
		private String phone;// 服务电话
		private String product;// 产品名称
		private String validity;// 有效时间
		private String order_no;// 订单编号
		private String time;// 消费时间
		private String online;// 线上消费
		private String paid;// 实际支付

		public String getState() {
			return state;
		}

		public String getCode() {
			return code;
		}

		public String getPlace() {
			return place;
		}

		public String getPhone() {
			return phone;
		}

		public String getProduct() {
			return product;
		}

		public String getValidity() {
			return validity;
		}

		public String getOrder_no() {
			return order_no;
		}

		public String getTime() {
			return time;
		}

		public String getOnline() {
			return online;
		}

		public String getPaid() {
			return paid;
		}
	}
}
