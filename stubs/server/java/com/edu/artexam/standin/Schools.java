/*
 * Filters the loaded school records by city, major and score range, pages the matching rows
 * through the ContentServer helpers, and renders one school as HTML with its city name looked up
 * in the city list.
 */
package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.find;
import static com.edu.artexam.standin.ContentServer.html;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.number;
import static com.edu.artexam.standin.ContentServer.paged;
import static com.edu.artexam.standin.ContentServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's colleges (part of {@link ContentServer}), from schools.json: the city list
 * (channel_list_yx.json) and list.php, the schools of a city (channel), a major (type: 1 编导,
 * 2 播音, 3 表演) and an admission score from grade_l up to below grade_u, "0" meaning any, in
 * pages of {@value #PAGE} (or per_num). A school's page is school.shtml?id=ID.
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
				rows.add(map("title", s.get("title"), "photo", "http://php.portal.example/img/yx" + s.get("id") + ".png",
						"href", "http://www.exam-portal.example/rd/yx/school.shtml?id=" + s.get("id")));
			}
		}
		return reply(true, "", paged(rows, p, PAGE));
	}

	/** The school's web page, or null for an unknown id. */
	String page(Map<String, String> p) {
		Map<String, Object> s = find(mSchools, "id", p.get("id"));
		if (s == null) {
			return null;
		}
		StringBuilder majors = new StringBuilder();
		for (Object m : (List<?>) s.get("majors")) {
			majors.append(MAJORS[Integer.parseInt((String) m)]).append(' ');
		}
		return html(s.get("title"), "<p>城市：" + find(mCities, "channelID", s.get("city")).get("channelName") + "</p><p>专业："
				+ majors + "</p><p>录取分数：" + ((Number) s.get("score")).intValue() + "</p>");
	}
}
