package com.dormelin.ring.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Decodes response bodies with HttpUtil's current charset before passing them on as text.
 */
public abstract class TextResponseHandler extends ResponseHandler {

	public TextResponseHandler(int requestId) {
		super(requestId);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		// A success with a null body reaches onSuccessText as empty text, like an empty body. One
		// with a body in an unsupported charset never reaches it.
		if (responseBody != null) {
			try {
				onSuccessText(statusCode, headers,
						new String(responseBody,HttpUtil.getCharset()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			onSuccessText(statusCode, headers, "");
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// Failures are always reported. The data stays null when the body is missing or cannot be
		// decoded.
		String data = null;
		if (responseBody != null) {
			try {
				data = new String(responseBody, HttpUtil.getCharset());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		onFailureText(statusCode, headers, data, error);
	}

	public abstract void onSuccessText(int statusCode, Header[] headers,
			String data);

	public abstract void onFailureText(int statusCode, Header[] headers,
			String data, Throwable error);

}
