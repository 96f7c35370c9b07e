// Stand-in for the afinal HTTP library's callback: FinalHttp calls one of these on the main thread.
package com.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	// errorNo: the HTTP status code, or 0 when no reply came
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
