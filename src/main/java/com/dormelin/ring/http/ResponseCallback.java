/*
 * Receives each stage of a request tagged with its requestId, so one callback can tell several
 * requests apart.
 */
package com.dormelin.ring.http;

import org.apache.http.Header;

public interface ResponseCallback {

	void onResponse(int requestId, int statusCode, Header[] headers, String data);
	void onError(int requestId, int statusCode, Header[] headers, String data);
	void onRequestProgress(int requestId, int bytesWritten, int totalSize);
	void onRequestStart(int requestId);
	void onRequestFinish(int requestId);
}
