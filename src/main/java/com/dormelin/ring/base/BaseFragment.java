/*
 * Creates an HttpRequester bound to the fragment, calls onInitialize once the host activity
 * exists, and forwards onResponse and onError to the abstract onSuccess and onFailure. It also
 * offers a loading dialog built on first use.
 */
package com.dormelin.ring.base;

import org.apache.http.Header;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dormelin.ring.http.ResponseCallback;

/**
 * Requests sent through httpClient answer in onSuccess or onFailure; the first int is the request
 * id they were sent with.
 */
public abstract class BaseFragment extends Fragment implements ResponseCallback {

	protected HttpRequester httpClient;
	private ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so requests sent from onInitialize, which runs later in
		// onActivityCreated, find it set.
		httpClient = new HttpRequester(getActivity(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate so subclass setup can rely on the activity and the
		// fragment's views.
		onInitialize();
	}

	protected abstract int getPageType();

	protected abstract void onInitialize();

	public abstract void onSuccess(int requestId, int statusCode, Header[] headers, String data);

	public abstract void onFailure(int requestId, int statusCode, Header[] headers, String data);

	@Override
	public void onResponse(int requestId, int statusCode, Header[] headers, String data) {
		onSuccess(requestId, statusCode, headers, data);
	}

	@Override
	public void onError(int requestId, int statusCode, Header[] headers, String data) {
		onFailure(requestId, statusCode, headers, data);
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

	public void showLoading() {
		// Created once and reused by later calls; hideLoading does nothing if the dialog was never
		// made or is not showing.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage("正在加载...");
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
