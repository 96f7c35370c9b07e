/*
 * Two outcomes of a request tagged whichRequest: a parsed entity, or a failure with its error
 * number and message.
 */
package com.calberia.huangshan.listener;

public interface RequestCompleteListener<T> {
	void onRequestCompleteListener(T entity, int whichRequest);

	void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest);
}
