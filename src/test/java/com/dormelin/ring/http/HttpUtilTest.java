/*
 * Sends requests through HttpUtil to RingServer and checks what comes back. post builds
 * RequestParams from name and value pairs and wraps the shared callback in a WeakResponseHandler.
 * It then idles the main looper until the callback fills answer, which holds the body on success
 * or "error" plus the status code on failure. rids turns a successful page into its rid values so
 * pages can be compared by id. The download test uses a plain ResponseHandler instead and compares
 * the bytes to the file of the same path under stubs.
 */
package com.dormelin.ring.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.dormelin.ring.base.WeakResponseHandler;
import com.dormelin.stub.RingServer;
import com.loopj.android.http.RequestParams;

/** Requests sent the app's way (HttpUtil, WeakResponseHandler) to the stub server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	/**
	 * Set only by the callback and reset to null by post before each request, so null means no
	 * reply has arrived yet.
	 */
	private String answer;
	private final ResponseCallback callback = new ResponseCallback() {
		public void onResponse(int requestId, int statusCode, Header[] headers, String data) {
			answer = data;
		}

		public void onError(int requestId, int statusCode, Header[] headers, String data) {
			answer = "error " + statusCode;
		}

		public void onRequestProgress(int requestId, int bytesWritten, int totalSize) {
		}

		public void onRequestStart(int requestId) {
		}

		public void onRequestFinish(int requestId) {
		}
	};

	@Before
	public void startServer() throws Exception {
		RingServer.start();
	}

	@Test
	public void hotPagesFollowEachOther() throws Exception {
		List<String> first = rids(post("http://service.tones.example/find?", "pagenum", "1", "pagecount", "12", "method", "hot"));
		List<String> second = rids(post("http://service.tones.example/find?", "pagenum", "2", "pagecount", "12", "method", "hot"));
		assertEquals(12, first.size());
		assertEquals(12, second.size());
		// No rid from page 2 may appear on page 1, so paging moves forward without repeating rows.
		for (String rid : second) {
			assertFalse(rid, first.contains(rid));
		}
	}

	@Test
	public void searchFindsAWordOfARingNameAndAnUnknownWordFails() throws Exception {
		JSONObject found = post("http://api.tones.example/search?", "pagenum", "1", "pagecount", "12", "key", "海浪");
		assertEquals("true", found.getString("success"));
		assertEquals("海浪轻拍", found.getJSONArray("data").getJSONObject(0).getString("ringName"));
		JSONObject none = post("http://api.tones.example/search?", "pagenum", "1", "pagecount", "12", "key", "不存在的词");
		assertEquals("false", none.getString("success"));
	}

	@Test
	public void aListedRingDownloadsItsFileBytes() throws Exception {
		JSONObject list = post("http://service.example/find?", "pagenum", "1", "pagecount", "12", "method", "share");
		String path = list.getJSONArray("data").getJSONObject(0).getString("url");
		final byte[][] body = new byte[1][];
		// The list reply carries the host in DOMAIN_WEB and each row's path in url, and joined
		// they make the file's address.
		HttpUtil.get("http://" + list.getString("DOMAIN_WEB") + path, null, new ResponseHandler(1) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				body[0] = responseBody;
			}
		});
		// Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in
		// all; the loop stops as soon as the body is set.
		for (int i = 0; i < 1000 && body[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull(body[0]);
		assertArrayEquals(Files.readAllBytes(new File("stubs" + path).toPath()), body[0]);
	}

	private JSONObject post(String url, String... params) throws Exception {
		RequestParams requestParams = new RequestParams();
		// Params come in pairs of name then value, so an odd count would read past the end of the
		// array.
		for (int i = 0; i < params.length; i += 2) {
			requestParams.add(params[i], params[i + 1]);
		}
		answer = null;
		HttpUtil.post(url, requestParams, new WeakResponseHandler(callback, 0));
		for (int i = 0; i < 1000 && answer == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull(answer);
		return new JSONObject(answer);
	}

	private static List<String> rids(JSONObject page) throws Exception {
		assertEquals("true", page.getString("success"));
		JSONArray data = page.getJSONArray("data");
		List<String> rids = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			rids.add(data.getJSONObject(i).getString("rid"));
		}
		return rids;
	}
}
