/*
 * AsyncHttpResponseHandler base that keeps a fixed request id for subclasses and ignores success
 * and failure until they override them.
 */
package com.dormelin.ring.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Package-visible so subclasses read it directly.
	 */
	final int requestId;

	public int getRequestId() {
		return requestId;
	}

	public ResponseHandler(int requestId) {
		super();
		this.requestId = requestId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}
}
