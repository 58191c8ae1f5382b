/*
 * Downloads a URL's response body as one string via URLConnection. An empty string is returned on
 * any failure.
 */
package com.umeng.socialize.weixin.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class WebTextFetcher {

	/**
	 * 获取网页文本
	 */
	public static String fetchText(String urlString) {

		// Stays empty if the connection, the stream or the read fails, since every exception is
		// caught below.
		String retStr = "";
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			if (conn != null) {
				conn.connect();
				InputStream instream = conn.getInputStream();
				if (instream != null) {
					try {
						retStr = readText(instream);
					} finally {
						instream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	private static String readText(InputStream instream) throws IOException {
		BufferedReader breader = new BufferedReader(new InputStreamReader(
				instream));
		String line = "";
		String resultStr = "";
		// Line breaks are dropped while joining, so "a\nb" becomes "ab"; the result is then
		// trimmed. Bytes are decoded with the platform default charset.
		while ((line = breader.readLine()) != null) {
			resultStr += line;
		}
		return resultStr.trim();
	}
}
