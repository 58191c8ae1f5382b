/*
 * Creates an HttpRequester bound to the activity and routes BaseActivity's content setup to
 * onInitialize; progress, start and finish callbacks do nothing unless overridden.
 */
package com.dormelin.ring.base;

import android.os.Bundle;

import com.dormelin.ring.http.ResponseCallback;

/**
 * Requests sent through httpHelper answer in onResponse or onError with their request id.
 */
public abstract class BaseAsyncHttpActivity extends BaseActivity implements ResponseCallback {

	protected HttpRequester httpHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, since that call runs initContent and so onInitialize, which
		// may already send requests.
		httpHelper = new HttpRequester(this, this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		onInitialize();
	}

	protected abstract void onInitialize();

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
