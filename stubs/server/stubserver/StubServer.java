/*
 * Stand-in for the shop's API server (stubs/server), which can't be had: a small JDK HTTP server
 * on a free loopback port. It answers the app's API under /api/ (UrlUtil.Endpoint) and /api/v1
 * (UrlUtil.NewEndpoint), the web pages under /h5/pages/ (WEBURL) and / (WEBURL_NEW), placeholder
 * images under /img/, the address regions file, the latest app package, uploaded avatars, and
 * the customer-service leave-message call (unit/createleavemsg/). Its data comes from the seed
 * files in stubs/server/data and what requests change, kept in memory (see Shop). Payment is a
 * billing service: it answers unpaid unless a test calls markPaid.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

public final class StubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Api.Router ROUTER = new Api.Router();
	private static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();

	static {
		CatalogApi.register(ROUTER);
		AccountApi.register(ROUTER);
		OrderApi.register(ROUTER);
		ForumApi.register(ROUTER);
	}

	private static HttpServer server;
	private static String baseUrl;
	private static Shop shop;

	private StubServer() {
	}

	/**
	 * Starts the server on a free port of 127.0.0.1 (once; later calls return the same address)
	 * and returns its base URL, e.g. "http://127.0.0.1:40123". The app's settings are then
	 * Endpoint = base + "/api/", NewEndpoint = base + "/api/v1", WEBURL = base + "/h5/pages/",
	 * WEBURL_NEW = base + "/".
	 */
	public static synchronized String start() {
		return start(0);
	}

	static synchronized String start(int port) {
		if (server != null) {
			return baseUrl;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
			shop = new Shop(baseUrl, dataDir());
			server = s;
			return baseUrl;
		} catch (IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** Drops everything requests changed: back to the seed data. */
	public static synchronized void reset() {
		if (server == null) {
			return;
		}
		try {
			shop = new Shop(baseUrl, dataDir());
		} catch (IOException e) {
			throw new IllegalStateException("seed data not readable", e);
		}
	}

	/** The base URL while running, else null. */
	public static synchronized String baseUrl() {
		return baseUrl;
	}

	/** The last verification code sent to a phone number (v1/getcode), or null. */
	public static synchronized String lastCode(String phone) {
		return shop == null ? null : shop.codes.get(phone);
	}

	/**
	 * The billing service reports the order paid: the order turns paid, and the next pay call for
	 * it answers paid:true. Only tests call this.
	 */
	public static synchronized void markPaid(String orderId) {
		Shop.Order o = shop == null ? null : shop.orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		shop.paid(o);
	}

	/**
	 * The shop publishes a new app version: upgradetips offers it to older versions, with its
	 * package (/files/haigou_<ver>.apk). Only tests call this (the seed's latest version is the
	 * app's own).
	 */
	public static synchronized void publishVersion(String ver) {
		shop.home.getAsJsonObject("latestVersion").addProperty("ver", ver);
		shop.home.getAsJsonObject("latestVersion").addProperty("file", "haigou_" + ver + ".apk");
	}

	/** The messages left with the customer-service host, oldest first: "contact|content" each. */
	public static synchronized java.util.List<String> leaveMessages() {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (JsonObject m : shop.leaveMessages) {
			list.add(Shop.str(m, "contact") + "|" + Shop.str(m, "content"));
		}
		return list;
	}

	/**
	 * The shop's operators change the first tab-bar item (type "1" specials, "2" duty-free store,
	 * "3" a web page at url). Only tests call this.
	 */
	public static synchronized void firstTab(String name, String type, String url) {
		JsonObject first = shop.home.getAsJsonArray("tabbar").get(0).getAsJsonObject();
		first.addProperty("name", name);
		first.addProperty("type", type);
		first.addProperty("url", url);
	}

	/** Starts the server from the shell: optional port argument; prints the base URL. */
	public static void main(String[] args) throws InterruptedException {
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(base);
		Thread.currentThread().join();
	}

	private static File dataDir() throws IOException {
		String configured = System.getProperty("stubserver.data");
		if (configured != null) {
			return new File(configured);
		}
		File here = new File("stubs/server/data");
		if (here.isDirectory()) {
			return here;
		}
		try {
			File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (File dir = classes; dir != null; dir = dir.getParentFile()) {
				File candidate = new File(dir, "stubs/server/data");
				if (candidate.isDirectory()) {
					return candidate;
				}
			}
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		throw new IOException("stubs/server/data not found; run from the project root or set -Dstubserver.data");
	}

	static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.equals("/api") || path.startsWith("/api/")) {
				api(exchange);
			} else if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", image(path.substring(5)));
			} else if (path.startsWith("/uploads/")) {
				byte[] bytes;
				synchronized (StubServer.class) {
					bytes = shop.uploads.get(path.substring(9));
				}
				if (bytes == null) {
					page(exchange, 404, "未找到", "<p>文件不存在</p>");
				} else {
					send(exchange, 200, "image/jpeg", bytes);
				}
			} else if (path.equals("/files/address.json")) {
				String json;
				synchronized (StubServer.class) {
					json = GSON.toJson(shop.regions.getAsJsonArray("provinces"));
				}
				send(exchange, 200, "application/json; charset=utf-8", json.getBytes(Call.UTF8));
			} else if (path.startsWith("/files/") && path.endsWith(".apk")) {
				JsonObject latest;
				synchronized (StubServer.class) {
					latest = shop.home.getAsJsonObject("latestVersion").deepCopy();
				}
				if (path.equals("/files/" + Shop.str(latest, "file"))) {
					send(exchange, 200, "application/vnd.android.package-archive", appPackage(Shop.str(latest, "package"), Shop.str(latest, "ver")));
				} else {
					page(exchange, 404, "未找到", "<p>文件不存在</p>");
				}
			} else if (path.startsWith("/unit/createleavemsg")) {
				leaveMessage(exchange);
			} else {
				web(exchange, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", "{\"code\":500,\"data\":\"unkown_error\"}".getBytes(Call.UTF8));
		}
	}

	private static void api(HttpExchange exchange) throws IOException {
		Call call = new Call(exchange);
		call.path = call.path.length() > 5 ? call.path.substring(5) : "";
		JsonObject answer;
		String newSession;
		synchronized (StubServer.class) {
			call.shop = shop;
			String userId = call.sessionId == null ? null : shop.sessions.get(call.sessionId);
			call.user = userId == null ? null : shop.users.get(userId);
			try {
				answer = ROUTER.dispatch(call);
			} catch (Exception e) {
				e.printStackTrace();
				answer = Api.fail(500, "unkown_error");
			}
			newSession = call.newSession;
		}
		int status = 200;
		if (answer == null) {
			status = 404;
			answer = Api.fail(404, "uri_not_found");
		}
		if (newSession != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + newSession + (newSession.isEmpty() ? "; Max-Age=0" : "") + "; Path=/");
		}
		send(exchange, status, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(Call.UTF8));
	}

	/** The customer-service host's leave-message call: form unitid, content, contact, referer, cookie. */
	private static void leaveMessage(HttpExchange exchange) throws IOException {
		Call call = new Call(exchange);
		boolean success = !call.param("content").trim().isEmpty() && !call.param("contact").trim().isEmpty();
		if (success) {
			synchronized (StubServer.class) {
				shop.leaveMessages.add(Shop.obj("unitid", call.param("unitid"), "content", call.param("content"),
						"contact", call.param("contact"), "referer", call.param("referer"), "time", System.currentTimeMillis()));
			}
		}
		JsonObject answer = Shop.obj("success", success, "message", success ? "留言成功" : "请填写留言内容和联系方式");
		send(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(Call.UTF8));
	}

	/** Web pages: /h5/pages/<id>, /h5/forget, /h5/products/<id>, /h5/topics/<id> and /. */
	private static void web(HttpExchange exchange, String path) throws IOException {
		String[] s = path.split("/");
		String title = null;
		String body = null;
		synchronized (StubServer.class) {
			if (path.equals("/") || path.isEmpty()) {
				title = "海购";
				body = "<p>海购，买遍全球好物。</p>";
			} else if (s.length == 4 && s[1].equals("h5") && s[2].equals("pages")) {
				JsonObject p = Shop.byId(shop.home.getAsJsonArray("pages"), s[3]);
				if (p != null) {
					title = Shop.str(p, "title");
					body = Shop.str(p, "body");
				}
			} else if (s.length == 3 && s[1].equals("h5") && s[2].equals("forget")) {
				title = "找回密码";
				body = "<form method=\"post\"><p>请输入注册手机号，我们将发送验证码帮您重设密码。</p><input name=\"phone\"/></form>";
			} else if (s.length == 4 && s[1].equals("h5") && s[2].equals("products")) {
				JsonObject p = shop.products.get(s[3]);
				if (p != null) {
					title = Shop.str(p, "name");
					body = "<img src=\"" + shop.photo(p, 1) + "\"/><p>" + Shop.str(p, "tags") + "</p>" + Shop.str(p, "description");
				}
			} else if (s.length == 4 && s[1].equals("h5") && s[2].equals("topics")) {
				JsonObject t = Shop.byId(shop.topics, s[3]);
				if (t != null) {
					title = Shop.str(t, "title");
					body = "<p>" + Shop.str(t, "content") + "</p>";
				}
			}
		}
		if (title == null) {
			page(exchange, 404, "页面不存在", "<p>页面不存在</p>");
		} else {
			page(exchange, 200, title, body);
		}
	}

	private static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title>"
				+ "<meta name=\"description\" content=\"" + title + " - 海购\"/></head><body><h1>" + title + "</h1>" + body
				+ "</body></html>";
		send(exchange, status, "text/html; charset=utf-8", html.getBytes(Call.UTF8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The app package that the shop publishes: an archive whose binary manifest names the package
	 * and the version, signed (JAR signature) with the key of the run's store
	 * (-Djavax.net.ssl.trustStore), the one HttpsFront serves with.
	 */
	private static byte[] appPackage(String packageName, String version) throws IOException {
		// The package holds only a binary AndroidManifest.xml that names the package and the
		// versionName, while a real published app package also carries code and resources.
		String[] strings = { "versionName", "android", "http://schemas.android.com/apk/res/android", "package", "manifest", packageName, version };
		ByteArrayOutputStream pool = new ByteArrayOutputStream();
		ByteArrayOutputStream chars = new ByteArrayOutputStream();
		for (String str : strings) {
			le(pool, 4, chars.size());
			le(chars, 2, str.length());
			for (char ch : str.toCharArray()) {
				le(chars, 2, ch);
			}
			le(chars, 2, 0);
		}
		while (chars.size() % 4 != 0) {
			chars.write(0);
		}
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		int poolSize = 28 + pool.size() + chars.size();
		le(xml, 4, 0x001c0001, poolSize, strings.length, 0, 0, 28 + pool.size(), 0); // string pool (UTF-16)
		xml.write(pool.toByteArray(), 0, pool.size());
		xml.write(chars.toByteArray(), 0, chars.size());
		le(xml, 4, 0x00080180, 12, 0x0101021c); // resource ids of the attribute names: android:versionName
		le(xml, 4, 0x00100100, 24, 1, -1, 1, 2); // namespace android
		le(xml, 4, 0x00100102, 36 + 2 * 20, 1, -1, -1, 4, 0x00140014, 2, 0, // <manifest package versionName>
				-1, 3, 5, 0x03000008, 5, 2, 0, 6, 0x03000008, 6);
		le(xml, 4, 0x00100103, 24, 1, -1, -1, 4, 0x00100101, 24, 1, -1, 1, 2);
		byte[] manifest = xml.toByteArray();
		File unsigned = File.createTempFile("package", ".apk");
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned));
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			le(zip, 4, 0x00080003, 8 + manifest.length); // binary XML
			zip.write(manifest);
			zip.close();
			String store = System.getProperty("javax.net.ssl.trustStore");
			String password = System.getProperty("javax.net.ssl.trustStorePassword");
			KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) HttpsFront.loadKeyStore(new File(store), password)
					.getEntry("stub", new KeyStore.PasswordProtection(password.toCharArray()));
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			ZipFile zipFile = new ZipFile(unsigned);
			try {
				new JarSigner.Builder(key).build().sign(zipFile, signed);
			} finally {
				zipFile.close();
			}
			return signed.toByteArray();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} finally {
			unsigned.delete();
		}
	}

	/** Little-endian values of the given width. */
	private static void le(OutputStream out, int width, int... values) throws IOException {
		for (int v : values) {
			for (int i = 0; i < width; i++) {
				out.write(v >>> (8 * i));
			}
		}
	}

	/** A placeholder image: a solid square PNG whose colour comes from the image's name. */
	static synchronized byte[] image(String name) {
		byte[] png = IMAGES.get(name);
		if (png == null) {
			png = solidPng(120, 120, 0x404040 | (name.hashCode() & 0xBFBFBF));
			IMAGES.put(name, png);
		}
		return png;
	}

	private static byte[] solidPng(int width, int height, int rgb) {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++) {
			raw[i++] = 0;
			for (int x = 0; x < width; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] header = new byte[13];
		putInt(header, 0, width);
		putInt(header, 4, height);
		header[8] = 8;
		header[9] = 2;
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(Call.UTF8);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
