/*
 * Sends every request through the shared client, so a cookie store installed by initCookieStore
 * applies to all later calls. get and post pass RequestParams straight through. postString encodes
 * a text body in the current charset and posts it with a caller-given content type; postText,
 * postJson and the referer variants only fix that type or add the referer header before delegating
 * to it.
 */
package com.dormelin.ring.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Static wrapper around one shared AsyncHttpClient. The timeout, cookie store and charset set here
 * apply to every request sent through it.
 */
public class HttpUtil {

	/**
	 * Shared with TextResponseHandler, which decodes response bodies with it, so changing it
	 * affects both outgoing bodies and incoming text.
	 */
	private static String charset = "UTF-8";
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static PersistentCookieStore cookieStore=null;
	
	static {
		// 30 * 1000 ms, so each connection and read waits up to 30 seconds.
		client.setTimeout(30 * 1000);
	}

	public static void initCookieStore(Context context) {
		// Only the first call installs a store, and later calls are ignored. The application
		// context is used so the store does not hold on to the caller's activity.
		if(cookieStore==null) {
			cookieStore=new PersistentCookieStore(context.getApplicationContext());
	    	client.setCookieStore(cookieStore);
		}
	}
	
	public static PersistentCookieStore getCookieStore() {
		return cookieStore;
	}
	
	public static AsyncHttpClient getClient() {
		return client;
	}

	public static String getCharset() {
		return charset;
	}

	public static void setCharset(String charset) {
		// A null, empty or unchanged name keeps the current charset; the name itself is not
		// validated here.
		if (!HttpUtil.charset.equals(charset)
				&& !TextUtils.isEmpty(charset)) {
			HttpUtil.charset = charset.intern();
		}
	}

	public static RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface handler) {
		return client.get(url, params, handler);
	}

	public static RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface handler) {
		return client.post(url, params, handler);
	}
	
	public static RequestHandle postString(Context context, String url,
			String stringEntity, String contentType,
			ResponseHandlerInterface handler) {
		StringEntity data;
		try {
			data = new StringEntity(stringEntity, charset);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
			// An unsupported charset sends nothing and returns null instead of a handle, and the
			// handler gets no callback.
			return null;
		}

		return client.post(context, url, data, contentType, handler);
	}
	
	public static RequestHandle postStringWithReferer(Context context, String url,
			String stringEntity, String contentType,
			ResponseHandlerInterface handler,String referer) {
		StringEntity data;
		try {
			data = new StringEntity(stringEntity, charset);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
			return null;
		}
		// The header goes onto this one request only, not onto the shared client.
		return client.post(context, url, new Header[] { new BasicHeader("referer", referer) },
				data, contentType, handler);
	}

	public static RequestHandle postText(Context context, String url,
			String stringEntity, ResponseHandlerInterface handler) {
		return HttpUtil.postString(context, url, stringEntity,
				"text/plain", handler);
	}

	public static RequestHandle postJson(Context context, String url,
			String stringEntity, ResponseHandlerInterface handler) {
		return HttpUtil.postString(context, url, stringEntity,
				"application/json", handler);
	}
	
	public static RequestHandle postJsonWithReferer(Context context, String url,
			String stringEntity, ResponseHandlerInterface handler,String referer) {
		return HttpUtil.postStringWithReferer(context, url, stringEntity,
				"application/json", handler,referer);
	}
}
