/*
 * One shared Jackson mapper that ignores JSON fields with no matching property instead of failing;
 * HttpUtil.execute parses with it.
 */
package com.calberia.huangshan.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {
	public static final ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
