/*
 * Copies the shared status and message fields from a JSON object into a Response. A missing key
 * sets the field to null, and the same response is returned for chaining.
 */
package com.calberia.huangshan.parser;

import com.calberia.huangshan.entity.Response;

import org.json.JSONObject;

public class ResponStatusParser {

	// 复制服务器返回的 status 与 message
	public static Response setCommonAttribute(Response response, JSONObject jsonObject) {
		response.setStatus(jsonObject.optString("status", null));
		response.setMessage(jsonObject.optString("message", null));
		return response;
	}
}
