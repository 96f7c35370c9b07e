package com.edu.artexam.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's colleges (part of {@link ContentServer}), from schools.json: the city list
 * (channel_list_yx.json) and list.php, the schools of a city (channel), a major (type: 1 编导,
 * 2 播音, 3 表演) and an admission score from grade_l up to below grade_u, "0" meaning any, in
 * pages of {@value #PAGE}. A school's page is school.shtml?id=ID.
 */
final class Schools {

	static final int PAGE = 5;
	private static final String[] MAJORS = { "", "编导", "播音", "表演" };

	private final List<Map<String, Object>> mCities;
	private final List<Map<String, Object>> mSchools;

	@SuppressWarnings("unchecked")
	Schools(Map<String, Object> data) {
		mCities = (List<Map<String, Object>>) data.get("cities");
		mSchools = (List<Map<String, Object>>) data.get("schools");
	}

	Object cities() {
		return mCities;
	}

	Object list(Map<String, String> p) {
		String city = p.getOrDefault("channel", "0");
		String major = p.getOrDefault("type", "0");
		int low = number(p.get("grade_l"), 0);
		int up = number(p.get("grade_u"), 0);
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> s : mSchools) {
			int score = ((Number) s.get("score")).intValue();
			if ((city.equals("0") || city.equals(s.get("city"))) && (major.equals("0") || ((List<?>) s.get("majors")).contains(major))
					&& (up == 0 || score >= low && score < up)) {
				rows.add(Accounts.map("title", s.get("title"), "photo", "http://php.portal.example/img/yx" + s.get("id") + ".png",
						"href", "http://www.exam-portal.example/rd/yx/school.shtml?id=" + s.get("id")));
			}
		}
		int from = Math.min(rows.size(), (number(p.get("page"), 1) - 1) * PAGE);
		return Accounts.map("status", "1", "message", "", "result", Accounts.map("total", rows.size(),
				"list", rows.subList(from, Math.min(rows.size(), from + PAGE))));
	}

	/** The school's web page, or null for an unknown id. */
	String page(Map<String, String> p) {
		for (Map<String, Object> s : mSchools) {
			if (s.get("id").equals(p.get("id"))) {
				String city = "";
				for (Map<String, Object> c : mCities) {
					city = c.get("channelID").equals(s.get("city")) ? (String) c.get("channelName") : city;
				}
				StringBuilder majors = new StringBuilder();
				for (Object m : (List<?>) s.get("majors")) {
					majors.append(MAJORS[Integer.parseInt((String) m)]).append(' ');
				}
				return "<html><head><meta charset=\"utf-8\"><title>" + s.get("title") + "</title></head><body><h2>" + s.get("title")
						+ "</h2><p>城市：" + city + "</p><p>专业：" + majors + "</p><p>录取分数：" + ((Number) s.get("score")).intValue()
						+ "</p></body></html>";
			}
		}
		return null;
	}

	private static int number(String s, int absent) {
		return s == null || s.isEmpty() ? absent : Integer.parseInt(s);
	}
}
