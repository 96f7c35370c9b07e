package com.edu.artexam.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's part for the screens off the main path (part of {@link ContentServer}), from
 * offpath.json: "files" are channel lists served by path (live, video, photo, vote, phone and
 * special channels); "lists" are list.shtml / list_N.shtml pages of {@value #PAGE} items by list
 * directory, list_slide (the items marked slide) on page 1 only, and an item's contentUrl its
 * page; live/jmd.json is the programme
 * guide of yesterday and today (the app keeps today's); orders by id for order_info.php (its
 * owner only), wx_pre_pay.php and ali_pay_order.php (orders not paid yet).
 */
final class OffPath {

	static final int PAGE = 6;

	private final Accounts mAccounts;
	private final Map<String, Object> mData;
	private long mPrepays;

	OffPath(Map<String, Object> data, Accounts accounts) {
		mData = data;
		mAccounts = accounts;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> part(String name) {
		return (Map<String, Object>) mData.get(name);
	}

	/** A channel list or list page (path without host), or null when it is not one of these. */
	@SuppressWarnings("unchecked")
	Object file(String path) {
		if (path.endsWith("live/jmd.json")) {
			return programmes();
		}
		java.util.regex.Matcher list = java.util.regex.Pattern.compile("(.*)/list(?:_(\\d+))?\\.shtml").matcher(path);
		if (!list.matches()) {
			return part("files").containsKey(path) ? part("files").get(path) : page(path);
		}
		List<Map<String, Object>> items = (List<Map<String, Object>>) part("lists").get(list.group(1));
		if (items == null) {
			return null;
		}
		int n = list.group(2) == null ? 1 : Integer.parseInt(list.group(2));
		List<Map<String, Object>> slide = new ArrayList<>();
		for (Map<String, Object> item : items) {
			if (n == 1 && Boolean.TRUE.equals(item.get("slide"))) {
				slide.add(item);
			}
		}
		int from = Math.min(items.size(), (n - 1) * PAGE);
		return Accounts.map("list_id", list.group(1), "list_slide", slide, "list",
				items.subList(from, Math.min(items.size(), from + PAGE)));
	}

	/** The web page of the list item whose contentUrl is path, or null. */
	@SuppressWarnings("unchecked")
	private String page(String path) {
		for (Object items : part("lists").values()) {
			for (Map<String, Object> item : (List<Map<String, Object>>) items) {
				if (path.equals(item.get("contentUrl"))) {
					return "<html><head><meta charset=\"utf-8\"></head><body><h2>" + item.get("title") + "</h2><p>"
							+ item.get("date") + "</p></body></html>";
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Object> programmes() {
		List<Object> guide = new ArrayList<>();
		long day = 24 * 3600 * 1000L;
		for (long d = -1; d <= 0; d++) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * day));
			for (Map<String, Object> p : (List<Map<String, Object>>) mData.get("programmes")) {
				guide.add(Accounts.map("name", p.get("name"), "start_time", date + " " + p.get("start"),
						"end_time", date + " " + p.get("end"), "liveid", p.get("liveid")));
			}
		}
		return guide;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> order(String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) mData.get("orders")) {
			if (o.get("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static Map<String, Object> reply(String status, String message, Object result) {
		return Accounts.map("status", status, "message", message, "result", result);
	}

	/** order_info.php: the order of the signed-in user. */
	synchronized Object orderInfo(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		Map<String, Object> order = order(p.get("id"));
		if (user == null) {
			return reply("0", "请先登录", null);
		}
		if (order == null || !order.get("user").equals(user.get("phone"))) {
			return reply("0", "没有这张订单", null);
		}
		return reply("1", "", order);
	}

	/** The order to pay, or null when it is unknown or paid already. */
	private Map<String, Object> unpaid(String id) {
		Map<String, Object> order = order(id);
		return order == null || !"0.00".equals(order.get("paid")) ? null : order;
	}

	/** wx_pre_pay.php: a prepay id for an unpaid order, signed over its fields. */
	synchronized Object wxPrePay(Map<String, String> p) {
		if (unpaid(p.get("order_id")) == null) {
			return reply("0", "订单不存在或已支付", null);
		}
		String prepay = "wx" + p.get("order_id") + "_" + ++mPrepays;
		String nonce = Long.toHexString(System.nanoTime());
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = Integer.toHexString((prepay + nonce + time).hashCode()).toUpperCase();
		return reply("1", "", Accounts.map("prepay_id", prepay, "nonce_str", nonce, "timestamp", time, "sign", sign));
	}

	/** ali_pay_order.php: the order text Alipay's pay call takes, for an unpaid order. */
	synchronized Object aliPayOrder(Map<String, String> p) {
		Map<String, Object> order = unpaid(p.get("order"));
		if (order == null) {
			return reply("0", "订单不存在或已支付", null);
		}
		return reply("1", "", Accounts.map("parameter", "out_trade_no=\"" + order.get("order_no") + "\"&subject=\""
				+ order.get("product") + "\"&total_fee=\"" + order.get("online") + "\""));
	}
}
