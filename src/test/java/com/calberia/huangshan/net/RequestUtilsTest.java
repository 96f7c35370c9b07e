/*
 * Robolectric tests that send a request through RequestUtils and read the parsed result back from
 * the listener. The request helper makes a throwaway activity as the context, calls getData, waits
 * for got to be set, and returns the Response's result. Each test casts that result to the type
 * its API code should give. The listener ignores failures, so a failed request leaves got null and
 * the wait never sees it set.
 */
package com.calberia.huangshan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Requests through RequestUtils, the stand-in server, CommonParser and the listener. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
	/**
	 * Set by the listener; JUnit makes a new instance per test method, so each test starts with it
	 * null.
	 */
	private Response<?> got;
	private final RequestCompleteListener<BaseEntity> listener = new RequestCompleteListener<BaseEntity>() {
		public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
			got = (Response<?>) entity;
		}

		public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		}
	};

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	private Object request(int code, int method, com.afinal.http.AjaxParams params) {
		Context activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// The constructor takes context, listener, code, params, method: an order that differs
		// from the parameters of request itself.
		new RequestUtils(activity, listener, code, params, method).getData();
		Screens.until(() -> got != null);
		return got.getResult();
	}

	@Test
	public void getsChannelList() {
		List<?> channels = (List<?>) request(UrlAddress.Api.API_LIST_EXAMINATION, UrlAddress.RequestMethod.GET, null);
		assertFalse(channels.isEmpty());
		assertFalse(((Channel) channels.get(0)).getChannelName().isEmpty());
	}

	@Test
	public void postsLogin() {
		Context activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		LoginEntity login = (LoginEntity) request(UrlAddress.Api.API_LOGIN, UrlAddress.RequestMethod.POST,
				ParamsUtils.getLoginParams(activity, "13800000002", "654321"));
		// The status comes as a string, and the user sits in the nested result.
		assertEquals("1", login.getStatus());
		assertEquals("QQ用户阿山", login.getResult().getUsername());
	}
}
