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
			gotCode = whichRequest;
		}

		public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		}
	};

	private void parse(String body, int code) throws Exception {
		new CommonParser().parseJson(RuntimeEnvironment.getApplication(), listener, body, code);
	}

	@Test
	public void nonJsonGivesEmptyResponse() throws Exception {
		parse("<html>502 Bad Gateway</html>", 5);
		assertEquals(5, gotCode);
		assertNull(got.getResult());
	}

	@Test
	public void unknownCodeGivesEmptyResponse() throws Exception {
		parse("{\"status\":\"1\",\"message\":\"ok\"}", 99);
		assertEquals(99, gotCode);
		assertNull(got.getResult());
		assertNull(got.getStatus());
	}

	@Test
	public void statusCodeCopiesStatusAndMessage() throws Exception {
		parse("{\"status\":1,\"message\":\"收藏成功\"}", 23);
		assertEquals("1", got.getStatus());
		assertEquals("收藏成功", got.getMessage());
	}
}
