package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.find;
import static com.edu.artexam.standin.ContentServer.html;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in server's part for the screens off the main path (part of {@link ContentServer}), from
 * offpath.json: "files" are channel lists served by path (live, video, photo, vote, phone and
 * special channels); "lists" are list.shtml / list_N.shtml pages as {@link Content#listPage}
 * makes them, by list directory, list_slide being the items marked slide, and an item's
 * contentUrl its page; live/jmd.json is the programme guide of yesterday and today (the app keeps
 * today's); orders by id, its own and those order_list.php lists (me.json), for order_info.php
 * (its owner only), wx_pre_pay.php and ali_pay_order.php (orders not paid yet).
 */
final class OffPath {

	private final Accounts mAccounts;
	private final Map<String, Object> mData;
	private final Map<String, List<Map<String, Object>>> mLists;
	private final List<Map<String, Object>> mOrders;
	private long mPrepays;

	@SuppressWarnings("unchecked")
	OffPath(Map<String, Object> data, List<Map<String, Object>> listedOrders, Accounts accounts) {
		mData = data;
		mAccounts = accounts;
		mLists = (Map<String, List<Map<String, Object>>>) data.get("lists");
		mOrders = new ArrayList<>((List<Map<String, Object>>) data.get("orders"));
		mOrders.addAll(listedOrders);
	}

	/** Page n of the list in dir, or null for an unknown dir. */
	Object list(String dir, int n) {
		List<Map<String, Object>> items = mLists.get(dir);
		return items == null ? null : Content.listPage(dir, items.stream()
				.filter(i -> Boolean.TRUE.equals(i.get("slide"))).collect(Collectors.toList()), items, n);
	}

	/** The web page of the list item whose contentUrl is path, or null. */
	String page(String path) {
		for (List<Map<String, Object>> items : mLists.values()) {
			Map<String, Object> item = find(items, "contentUrl", path);
			if (item != null) {
				return html(item.get("title"), "<p>" + item.get("date") + "</p>");
			}
		}
		return null;
	}

	/** live/jmd.json: the programme guide. */
	@SuppressWarnings("unchecked")
	List<Object> programmes() {
		List<Object> guide = new ArrayList<>();
		long day = 24 * 3600 * 1000L;
		for (long d = -1; d <= 0; d++) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * day));
			for (Map<String, Object> p : (List<Map<String, Object>>) mData.get("programmes")) {
				guide.add(map("name", p.get("name"), "start_time", date + " " + p.get("start"),
						"end_time", date + " " + p.get("end"), "liveid", p.get("liveid")));
			}
		}
		return guide;
	}

	private Map<String, Object> order(String id) {
		return find(mOrders, "id", id);
	}

	/** order_info.php: the order of the signed-in user. */
	synchronized Object orderInfo(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		Map<String, Object> order = order(p.get("id"));
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		if (order == null || !order.get("userid").equals(user.get("id"))) {
			return reply(false, "没有这张订单", null);
		}
		return reply(true, "", order);
	}

	/** The order to pay, or null when it is unknown or paid already. */
	private Map<String, Object> unpaid(String id) {
		Map<String, Object> order = order(id);
		return order == null || !"0.00".equals(order.get("paid")) ? null : order;
	}

	/** wx_pre_pay.php: a prepay id for an unpaid order, signed over its fields. */
	synchronized Object wxPrePay(Map<String, String> p) {
		if (unpaid(p.get("order_id")) == null) {
			return reply(false, "订单不存在或已支付", null);
		}
		String prepay = "wx" + p.get("order_id") + "_" + ++mPrepays;
		String nonce = Long.toHexString(System.nanoTime());
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = Integer.toHexString((prepay + nonce + time).hashCode()).toUpperCase();
		return reply(true, "", map("prepay_id", prepay, "nonce_str", nonce, "timestamp", time, "sign", sign));
	}

	/** ali_pay_order.php: the order text Alipay's pay call takes, for an unpaid order. */
	synchronized Object aliPayOrder(Map<String, String> p) {
		Map<String, Object> order = unpaid(p.get("order"));
		if (order == null) {
			return reply(false, "订单不存在或已支付", null);
		}
		return reply(true, "", map("parameter", "out_trade_no=\"" + order.get("order_no") + "\"&subject=\""
				+ order.get("product") + "\"&total_fee=\"" + order.get("online") + "\""));
	}
}
