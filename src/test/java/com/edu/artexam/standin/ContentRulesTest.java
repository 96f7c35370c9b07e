/*
 * Plain JUnit tests of ContentServer's list paging and comment deletion, reusing
 * AccountRulesTest.call for the HTTP call and the JSON parsing; rows counts the list array in a
 * reply.
 */
package com.edu.artexam.standin;

import static com.edu.artexam.standin.AccountRulesTest.call;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's list pages and comment rules, through real HTTP requests. */
public class ContentRulesTest {

	private static final String API = "http://php.portal.example/api/v2.1/";

	@BeforeClass
	public static void startServer() {
		ContentServer.start();
	}

	private static int rows(String url) throws Exception {
		return ((List<?>) call(url, null).get("list")).size();
	}

	@Test
	public void listsComeInPages() throws Exception {
		assertEquals(Content.PAGE, rows("http://www.newsportal.example//rd/tt/list.shtml"));
		// Page 2 holds the rest of 10 items, for example 4 if Content.PAGE is 6, and page 3 is
		// empty; the three hosts differ yet reach the same list.
		assertEquals(10 - Content.PAGE, rows("http://203.0.113.10/rd/tt/list_2.shtml"));
		assertEquals(0, rows("http://www.newsportal.example//rd/tt/list_3.shtml"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void onlyTheAuthorDeletesAComment() throws Exception {
		Map<String, Object> login = (Map<String, Object>) call(API + "login.php", "username=13800000001&password=123456").get("result");
		String session = "session=" + login.get("session");
		// The bad session is refused before the good one posts, so the list's first entry is taken
		// as the comment just made.
		assertEquals("0", call(API + "comment.php", "session=none&globalid=102&content=hi").get("status"));
		assertEquals("1", call(API + "comment.php", session + "&globalid=102&content=hi").get("status"));
		Map<String, Object> result = (Map<String, Object>) call(API + "comment_list.php", "globalid=102&page=1&per_num=10").get("result");
		Object id = ((List<Map<String, Object>>) result.get("list")).get(0).get("id");
		// The failed delete must come first; in the reverse order the author's delete would
		// already have removed the comment.
		assertEquals("0", call(API + "comment_del.php?session=none&id=" + id, null).get("status"));
		assertEquals("1", call(API + "comment_del.php?" + session + "&id=" + id, null).get("status"));
	}
}
