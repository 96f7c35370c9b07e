/*
 * Checks that CommonParser.parseJson still calls the listener, and passes the request code
 * through, when it cannot use the reply: a body that is not JSON, or an unknown request code.
 */
package com.calberia.huangshan.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonParserTest {
	private Response<?> got;
	private int gotCode;
	private final RequestCompleteListener<BaseEntity> listener = new RequestCompleteListener<BaseEntity>() {
		public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
			got = (Response<?>) entity;
			// Kept so the test sees which code the parser handed on, not only that a call was
			// made.
			gotCode = whichRequest;
		}

		public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		}
	};

	/** A reply that is not JSON, or one to an unknown code, still reaches the listener, empty. */
	@Test
	public void nonJsonOrUnknownCodeGivesEmptyResponse() throws Exception {
		new CommonParser().parseJson(RuntimeEnvironment.getApplication(), listener, "<html>502 Bad Gateway</html>", 5);
		assertEquals(5, gotCode);
		assertNull(got.getResult());
		// Valid JSON for the unknown code 99 still yields an empty Response: no result and no
		// status, though the body carries a status.
		new CommonParser().parseJson(RuntimeEnvironment.getApplication(), listener, "{\"status\":\"1\",\"message\":\"ok\"}", 99);
		assertEquals(99, gotCode);
		assertNull(got.getResult());
		assertNull(got.getStatus());
	}
}
