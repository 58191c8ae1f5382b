/*
 * Turns TextResponseHandler's text events into ResponseCallback calls tagged with this handler's
 * requestId, leaving subclasses to implement onResponse and onError; progress, start and finish
 * default to doing nothing.
 */
package com.dormelin.ring.http;

import org.apache.http.Header;

public abstract class CallbackResponseHandler extends TextResponseHandler implements ResponseCallback {

	public CallbackResponseHandler(int requestId) {
		super(requestId);
	}

	@Override
	public void onSuccessText(int statusCode, Header[] headers, String data) {
		onResponse(requestId, statusCode, headers, data);
	}

	@Override
	public void onFailureText(int statusCode, Header[] headers, String data,
			Throwable error) {
		// The Throwable is dropped; onError receives only status, headers and the decoded body,
		// which may be null.
		onError(requestId, statusCode, headers, data);
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		onRequestProgress(requestId, bytesWritten, totalSize);
	}

	@Override
	public void onStart() {
		onRequestStart(requestId);
	}

	@Override
	public void onFinish() {	
		onRequestFinish(requestId);
	}

	@Override
	public void onRequestProgress(int requestId, int bytesWritten, int totalSize) {
	}

	@Override
	public void onRequestStart(int requestId) {
	}

	@Override
	public void onRequestFinish(int requestId) {
	}
	
}
