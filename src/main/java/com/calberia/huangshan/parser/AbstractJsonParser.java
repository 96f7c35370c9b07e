/*
 * Parsers implement the four-argument parseJson, which may throw on malformed JSON or with a
 * BaseException. The three-argument overload returns null unless a subclass overrides it.
 */
package com.calberia.huangshan.parser;

import android.content.Context;

import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.json.JSONException;

public abstract class AbstractJsonParser {

	public abstract Object parseJson(Context context, RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) throws JSONException, BaseException;

	// 子类解析完成后调用，没有附加结果
	public Object parseJson(RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) {
		return null;
	}
}
