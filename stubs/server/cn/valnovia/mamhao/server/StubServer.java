/*
 * Stand-in for the app's own server (the real one can't be had): a small working HTTP server on the
 * JDK's com.sun.net.httpserver that answers the paths utils.Constant names, from in-memory state
 * seeded by data.json, and changes that state for real. Compiled with the tests.
 */
package cn.valnovia.mamhao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

	/** One route: answers an object that is written as JSON. */
	public interface Handler {
		Object handle(Req req) throws ApiError;
	}

	/** An error answer {"error_code": code, "error": message}. */
	public static class ApiError extends Exception {
		public final String code;

		public ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	/** The params of the last call of each path (what the app asked for). */
	private final Map<String, Map<String, String>> asked = new ConcurrentHashMap<>();
	public final String baseUrl;
	public Db db;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + port + "/";
		db = new Db(this);
		Routes.registerAll(this);
		http.createContext("/", this::serve);
		http.start();
	}

	/**
	 * Starts the server once per JVM and points the app at it (system property mamhao.server,
	 * read by utils.Constant): port 8800 when it is free, else any free port.
	 */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			int port = 8800;
			try (ServerSocket s = new ServerSocket(port)) {
				s.close();
			} catch (IOException busy) {
				try (ServerSocket s = new ServerSocket(0)) {
					port = s.getLocalPort();
				}
			}
			running = new StubServer(port);
			System.setProperty("mamhao.server", running.baseUrl);
		}
		return running;
	}

	/** Back to the seed data. */
	public synchronized void reset() {
		db = new Db(this);
		asked.clear();
	}

	/** The params of the last call of the path since the reset, or null. */
	public Map<String, String> asked(String path) {
		return asked.get(path.startsWith("/") ? path.substring(1) : path);
	}

	public void route(String path, Handler handler) {
		routes.put(path.startsWith("/") ? path.substring(1) : path, handler);
	}

	/** The handler of a path so far, or null: an area may hand on the calls it does not serve. */
	public Handler handler(String path) {
		return routes.get(path.startsWith("/") ? path.substring(1) : path);
	}

	public String image(String name) {
		return baseUrl + "img/" + name + ".png";
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		try {
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			// a file of the server (src/test/resources/file), e.g. the offered app update
			if (path.startsWith("file/") && StubServer.class.getResource("/" + path) != null) {
				try (InputStream in = StubServer.class.getResourceAsStream("/" + path)) {
					send(ex, 200, "application/octet-stream", in.readAllBytes());
				}
				return;
			}
			if (path.startsWith("h5/") || path.startsWith("file/")) {
				String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3></body></html>";
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = params(ex);
			asked.put(path, params);
			Handler h = routes.get(path);
			if (h == null) {
				send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = new Req(this, ex.getRequestHeaders().getFirst("memberId"),
					ex.getRequestHeaders().getFirst("token"), params);
			Object answer;
			synchronized (this) {
				try {
					answer = h.handle(req);
				} catch (ApiError e) {
					JsonObject err = new JsonObject();
					err.addProperty("error_code", e.code);
					err.addProperty("error", e.getMessage());
					answer = err;
				}
			}
			String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<>();
		parseQuery(ex.getRequestURI().getRawQuery(), map);
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			parseQuery(out.toString(StandardCharsets.UTF_8), map);
		}
		return map;
	}

	private static void parseQuery(String q, Map<String, String> map) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A 32x32 PNG of one colour picked from the name. */
	static byte[] png(String name) throws IOException {
		int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
		int w = 32;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0; y < w; y++) {
			int o = y * (1 + w * 3);
			for (int x = 0; x < w; x++) {
				raw[o + 1 + x * 3] = (byte) (rgb >> 16);
				raw[o + 2 + x * 3] = (byte) (rgb >> 8);
				raw[o + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
