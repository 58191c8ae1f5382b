/*
 * Relays each requestId-tagged event that CallbackResponseHandler produces to a ResponseCallback
 * reached only through a weak reference, so this handler never keeps the callback from being
 * garbage-collected. Once the callback has been collected, every event is dropped without notice.
 */
package com.dormelin.ring.base;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

import com.dormelin.ring.http.CallbackResponseHandler;
import com.dormelin.ring.http.ResponseCallback;

public class WeakResponseHandler extends CallbackResponseHandler{

	private WeakReference<ResponseCallback> callback;
	
	public WeakResponseHandler(ResponseCallback callback,int requestId) {
		super(requestId);
		// Null is refused here, so a null from get() later can only mean the callback was
		// collected.
		if(callback==null)
			throw new NullPointerException("The callback cannot be null");
		
		this.callback=new WeakReference<ResponseCallback>(callback);
	}

	@Override
	public void onResponse(int requestId, int statusCode, Header[] headers,
			String data) {
		// Each relay reads the reference once into a local, so the check and the call see the same
		// object.
		ResponseCallback cb = callback.get();
		if(cb != null)
			cb.onResponse(requestId, statusCode, headers, data);
	}

	@Override
	public void onError(int requestId, int statusCode, Header[] headers,
			String data) {
		ResponseCallback cb = callback.get();
		if(cb != null)
			cb.onError(requestId, statusCode, headers, data);
	}

	@Override
	public void onRequestProgress(int requestId, int bytesWritten, int totalSize) {
		ResponseCallback cb = callback.get();
		if(cb != null)
			cb.onRequestProgress(requestId, bytesWritten, totalSize);
	}

	@Override
	public void onRequestStart(int requestId) {
		ResponseCallback cb = callback.get();
		if(cb != null)
			cb.onRequestStart(requestId);
	}

	@Override
	public void onRequestFinish(int requestId) {
		ResponseCallback cb = callback.get();
		if(cb != null)
			cb.onRequestFinish(requestId);
	}

	
}
