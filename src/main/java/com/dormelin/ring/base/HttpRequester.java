package com.dormelin.ring.base;

import android.content.Context;

import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.http.HttpUtil;
import com.dormelin.ring.http.ResponseCallback;
import com.loopj.android.http.RequestParams;

/**
 * Sends a request through HttpUtil. Each answer reaches the callback with the request id it was
 * sent with.
 */
public class HttpRequester {

	private ResponseCallback callback;

	public HttpRequester(Context context, ResponseCallback callback) {
		this.callback = callback;
	}

	public void request(int requestId, String url, HttpMethod method, RequestParams params) {
		WeakResponseHandler handler = new WeakResponseHandler(callback, requestId);
		// HttpUtil offers GET and POST only; every other verb goes as POST.
		if (method == HttpMethod.GET) {
			HttpUtil.get(url, params, handler);
		} else {
			HttpUtil.post(url, params, handler);
		}
	}
}
