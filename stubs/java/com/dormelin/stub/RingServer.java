/*
 * Stand-in for the app's ringtone server, which can't be had (stubs/, not part of the app).
 * It answers the app's POST requests from stubs/catalog.json (filtering, sorting, paging and
 * counting searches) and serves the ring files and images in stubs/files/ over HTTP on
 * 127.0.0.1:80, the address stubs/hosts gives every server name the app uses, and the same
 * answers over HTTPS on 127.0.0.1:443 when the key store the build makes is there.
 * Tests and the start command call start(); it also runs alone with main (see README).
 * System properties: stub.dir (default "stubs" under the working directory), stub.port (80),
 * stub.hold (set by a test: ring file bodies wait until it is cleared), stub.cut (set by a test:
 * ring file bodies break off halfway, as on a dropped connection), stub.fail (set by a test to an
 * endpoint name, such as suitList: that endpoint answers 503),
 * stub.tlsport (443), stub.keystore (default target/stub-tls.p12 under the working directory,
 * password "stubtls": the build makes it with a certificate for service.tones.example, and the
 * tests trust it).
 */
package com.dormelin.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class RingServer implements HttpHandler {

	/**
	 * Error reports received on error?, one "rid=..&rname=..&versionId=.." line each. The list is
	 * kept in the system properties, so a test reads the reports of the server whichever sandbox
	 * (class loader) started it.
	 */
	@SuppressWarnings("unchecked")
	public static final List<String> errorReports = (List<String>) System.getProperties().computeIfAbsent(
			"stub.errorReports", k -> Collections.synchronizedList(new ArrayList<String>()));

	/**
	 * While the system property stub.hold is set (by a test, from any class loader), the bodies of
	 * ring files wait after their headers, and so does every request after them: a download stays
	 * running until the property is cleared.
	 */
	private static void hold() {
		while (System.getProperty("stub.hold") != null) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private final File files;
	private final JSONObject catalog;
	private final List<JSONObject> rings = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> ringsById = new HashMap<String, JSONObject>();
	private final Map<String, Integer> searches = new HashMap<String, Integer>();

	RingServer(File dir) throws IOException, JSONException {
		files = new File(dir, "files");
		catalog = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray array = catalog.getJSONArray("rings");
		for (int i = 0; i < array.length(); i++) {
			JSONObject ring = array.getJSONObject(i);
			rings.add(ring);
			ringsById.put(ring.getString("rid"), ring);
		}
		JSONObject seed = catalog.getJSONObject("hotKeys");
		for (Iterator<String> keys = seed.keys(); keys.hasNext();) {
			String key = keys.next();
			searches.put(key, seed.getInt(key));
		}
	}

	/**
	 * Starts the one server of this JVM; later calls do nothing, also from another class loader
	 * (each Robolectric sandbox loads this class anew), so the mark is a system property. While
	 * another process holds the port (another test run), it waits for it up to two minutes.
	 */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperty("stub.server") == null) {
				System.setProperty("stub.server", String.valueOf(startServer().getAddress()));
			}
		}
	}

	private static HttpServer startServer() throws IOException {
		File dir = new File(System.getProperty("stub.dir", new File(System.getProperty("user.dir"), "stubs").getPath()));
		RingServer handler;
		try {
			handler = new RingServer(dir);
		} catch (JSONException e) {
			throw new IOException("bad catalog in " + dir, e);
		}
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 80));
		HttpServer s;
		// Counted tries, not clock time: Robolectric's clock stands still in a test.
		for (int tries = 1;; tries++) {
			try {
				s = HttpServer.create(address, 0);
				break;
			} catch (BindException e) {
				if (tries >= 240) {
					throw e;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		s.createContext("/", handler);
		s.start();
		startTls(handler);
		return s;
	}

	/** The same handler over HTTPS, with the key store's key; nothing when there is no key store. */
	private static void startTls(RingServer handler) throws IOException {
		File store = new File(System.getProperty("stub.keystore",
				new File(System.getProperty("user.dir"), "target/stub-tls.p12").getPath()));
		if (!store.isFile()) {
			return;
		}
		char[] password = "stubtls".toCharArray();
		try (InputStream in = new FileInputStream(store)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.tlsport", 443)), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(tls));
			s.createContext("/", handler);
			s.start();
		} catch (GeneralSecurityException e) {
			throw new IOException("bad key store " + store, e);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ring stub server on " + System.getProperty("stub.server"));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendFile(ex, path.substring("/files/".length()));
				return;
			}
			if (path.substring(1).equals(System.getProperty("stub.fail"))) {
				send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			if (path.equals("/error")) {
				String report = "rid=" + params.get("rid") + "&rname=" + params.get("rname") + "&versionId="
						+ params.get("versionId");
				errorReports.add(report);
				System.out.println("ring stub server: error report " + report);
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			JSONObject answer = new JSONObject();
			answer.put("DOMAIN_WEB", host == null ? "127.0.0.1" : host);
			answer.put("IMAGE_DOAMIN", host == null ? "127.0.0.1" : host);
			if (!answer(path.substring(1), params, answer)) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Fills answer for one endpoint; false when there is no such endpoint. */
	private boolean answer(String endpoint, Map<String, String> p, JSONObject answer) throws JSONException {
		JSONArray data = new JSONArray();
		boolean success = true;
		String method = p.get("method");
		if (endpoint.equals("find")) {
			Comparator<JSONObject> order = "hot".equals(method) ? Comparator.comparingInt((JSONObject r) -> r.optInt("downloads"))
					: "share".equals(method) ? Comparator.comparingInt((JSONObject r) -> r.optInt("shares"))
					: Comparator.comparing((JSONObject r) -> r.optString("date"));
			List<JSONObject> list = new ArrayList<JSONObject>(rings);
			list.sort(order.reversed());
			for (JSONObject ring : page(list, p)) {
				data.put(ringItem(ring));
			}
		} else if (endpoint.equals("tag") && "tags".equals(method)) {
			for (JSONObject tag : page(list("tags"), p)) {
				data.put(tag);
			}
		} else if (endpoint.equals("tag")) {
			String tid = p.get("tid");
			for (JSONObject ring : page(filter(r -> hasTag(r, tid)), p)) {
				data.put(ringItem(ring));
			}
		} else if (endpoint.equals("search")) {
			String key = p.containsKey("key") ? p.get("key").trim().toLowerCase() : "";
			List<JSONObject> list = page(filter(r -> (r.optString("ringName") + "\n" + r.optString("author") + "\n"
					+ r.optString("ringAbstract")).toLowerCase().contains(key)), p);
			if (pageNum(p) == 1 && key.length() > 0) {
				synchronized (searches) {
					searches.merge(key, 1, Integer::sum);
				}
			}
			for (JSONObject ring : list) {
				data.put(ringItem(ring));
			}
			success = !(list.isEmpty() && pageNum(p) == 1);
		} else if (endpoint.equals("hotKeys")) {
			List<Map.Entry<String, Integer>> counts;
			synchronized (searches) {
				counts = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
			}
			counts.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
			for (int i = 0; i < counts.size() && i < 10; i++) {
				data.put(counts.get(i).getKey());
			}
		} else if (endpoint.equals("homeAlbumList")) {
			for (JSONObject album : page(list("albums"), p)) {
				JSONArray albumRings = new JSONArray();
				JSONArray rids = album.getJSONArray("rings");
				for (int i = 0; i < rids.length(); i++) {
					JSONObject ring = ringsById.get(rids.getString(i));
					albumRings.put(new JSONObject().put("rid", ring.getString("rid"))
							.put("ringName", ring.getString("ringName")).put("url", "/files/" + ring.getString("file")));
				}
				data.put(new JSONObject().put("aid", album.getString("aid")).put("albumName", album.getString("albumName"))
						.put("imageUrl", "/files/" + album.getString("image")).put("rings", albumRings));
			}
		} else if (endpoint.equals("ringsByAlbum")) {
			JSONObject album = null;
			for (JSONObject a : list("albums")) {
				if (a.getString("aid").equals(p.get("aid"))) {
					album = a;
				}
			}
			answer.put("title", album == null ? "" : album.getString("albumName"));
			success = album != null;
			if (album != null) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray rids = album.getJSONArray("rings");
				for (int i = 0; i < rids.length(); i++) {
					list.add(ringsById.get(rids.getString(i)));
				}
				for (JSONObject ring : page(list, p)) {
					data.put(ringItem(ring));
				}
			}
		} else if (endpoint.equals("suitList")) {
			for (JSONObject suit : page(list("suits"), p)) {
				JSONObject phone = ringsById.get(suit.getString("phone"));
				JSONObject alarm = ringsById.get(suit.getString("alarm"));
				JSONObject sms = ringsById.get(suit.getString("sms"));
				data.put(new JSONObject().put("sid", suit.getString("sid")).put("rid1", phone.getString("rid"))
						.put("rid2", alarm.getString("rid")).put("rid3", sms.getString("rid"))
						.put("suit_name", suit.getString("suit_name")).put("abstract", suit.getString("abstract"))
						.put("phone_name", phone.getString("ringName")).put("phone_url", "/files/" + phone.getString("file"))
						.put("alarm_name", alarm.getString("ringName")).put("alarm_url", "/files/" + alarm.getString("file"))
						.put("sms_name", sms.getString("ringName")).put("sms_url", "/files/" + sms.getString("file"))
						.put("image_url", "/files/" + suit.getString("image")));
			}
		} else if (endpoint.equals("presentList")) {
			String type = p.get("ringtype");
			for (JSONObject ring : page(filter(r -> r.optString("type").equals(type)), p)) {
				data.put(new JSONObject().put("rid", ring.getString("rid")).put("url", "/files/" + ring.getString("file"))
						.put("title", ring.getString("ringName")).put("author", ring.getString("author")));
			}
		} else if (endpoint.equals("version")) {
			JSONObject version = catalog.getJSONObject("version");
			int asked;
			try {
				asked = Integer.parseInt(p.get("versionCode").trim());
			} catch (RuntimeException e) {
				asked = 0;
			}
			success = version.getInt("versionCode") > asked;
			answer.put("toMarket", version.getString("toMarket"));
			answer.put("success", success ? "true" : "false");
			answer.put("data", new JSONObject().put("packageUrl", version.getString("packageUrl"))
					.put("updateInfo", version.getString("updateInfo")).put("versionCode", version.getInt("versionCode"))
					.put("versionName", version.getString("versionName"))
					.put("forceUpdate", version.getInt("forceUpdate")));
			return true;
		} else {
			return false;
		}
		answer.put("success", success ? "true" : "false");
		answer.put("data", data);
		return true;
	}

	private JSONObject ringItem(JSONObject ring) throws JSONException {
		return new JSONObject().put("rid", ring.getString("rid")).put("ringName", ring.getString("ringName"))
				.put("ringAbstract", ring.getString("ringAbstract")).put("url", "/files/" + ring.getString("file"))
				.put("author", ring.getString("author"));
	}

	private static boolean hasTag(JSONObject ring, String tid) {
		JSONArray tags = ring.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			if (tags.optString(i).equals(tid)) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> list(String name) throws JSONException {
		JSONArray array = catalog.getJSONArray(name);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private List<JSONObject> filter(Predicate<JSONObject> keep) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject ring : rings) {
			if (keep.test(ring)) {
				list.add(ring);
			}
		}
		return list;
	}

	private static int pageNum(Map<String, String> p) {
		return Math.max(1, intParam(p, "pagenum", 1));
	}

	/** pagenum is 1-based, pagecount items a page; past the end the page is empty. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int count = Math.max(1, intParam(p, "pagecount", 12));
		int from = (pageNum(p) - 1) * count;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + count));
	}

	private static int intParam(Map<String, String> p, String name, int missing) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			return missing;
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** The file's bytes with Content-Length; "Range: bytes=a-b" gets that part with 206. */
	private void sendFile(HttpExchange ex, String name) throws IOException {
		File file = new File(files, name).getCanonicalFile();
		if (!file.getPath().startsWith(files.getCanonicalPath() + File.separator) || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring("bytes=".length()).split("-", 2);
			if (ends[0].trim().isEmpty()) {
				from = Math.max(0, length - Long.parseLong(ends[1].trim()));
			} else {
				from = Long.parseLong(ends[0].trim());
				if (ends.length > 1 && !ends[1].trim().isEmpty()) {
					to = Math.min(to, Long.parseLong(ends[1].trim()));
				}
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(part);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String lower = name.toLowerCase();
		send(ex, status, lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".wav") ? "audio/x-wav"
				: lower.endsWith(".png") ? "image/png" : "application/octet-stream", part);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (type.startsWith("audio/")) {
			hold();
		}
		try (OutputStream out = ex.getResponseBody()) {
			// While stub.cut is set, a ring file's body stops halfway and the connection closes.
			boolean cut = type.startsWith("audio/") && System.getProperty("stub.cut") != null;
			out.write(body, 0, cut ? body.length / 2 : body.length);
		}
	}
}
