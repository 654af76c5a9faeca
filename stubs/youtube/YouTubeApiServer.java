// Replacement for the YouTube search API (v2, jsonc), whose server is gone: a small working server on loopback.
// GET /feeds/api/videos?q=..&start-index=..&max-results=.. searches catalog.tsv beside this file for the items
// whose title or description hold every q word, ordered by viewCount, and pages them; without q it answers 400.
// Alone: java -cp target/classes:<gson jar> youtube.YouTubeApiServer [port] [catalog], then start the app with
// -Dyoutube.api.base=http://127.0.0.1:<port>/
package youtube;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeApiServer {
	private final HttpServer server;
	private final List<Map<String, Object>> catalog = new ArrayList<Map<String, Object>>();

	public YouTubeApiServer(int port, String catalogPath) throws IOException {
		// columns: id, title, description, uploader, uploaded, category, viewCount, duration
		for (String line : Files.readAllLines(Paths.get(catalogPath), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length < 8 || line.startsWith("#")) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", f[0]);
			item.put("title", f[1]);
			item.put("description", f[2]);
			item.put("uploader", f[3]);
			item.put("uploaded", f[4]);
			item.put("category", f[5]);
			item.put("viewCount", Integer.parseInt(f[6]));
			item.put("duration", Integer.parseInt(f[7]));
			catalog.add(item);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feeds/api/videos", this::videos);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void videos(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("apiVersion", "2.1");
		String q = params.get("q");
		if (q == null || q.trim().isEmpty()) {
			Map<String, Object> error = new LinkedHashMap<String, Object>();
			error.put("code", 400);
			error.put("message", "Missing q");
			body.put("error", error);
			answer(exchange, 400, body);
			return;
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : catalog) {
			String text = (item.get("title") + " " + item.get("description")).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
				all &= text.contains(word);
			}
			if (all) {
				found.add(item);
			}
		}
		found.sort(Comparator.comparingInt((Map<String, Object> item) -> (Integer) item.get("viewCount")).reversed());
		int startIndex = Math.max(1, intParam(params, "start-index", 1));
		int maxResults = Math.max(1, intParam(params, "max-results", 25));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("totalItems", found.size());
		data.put("startIndex", startIndex);
		data.put("itemsPerPage", maxResults);
		data.put("items", found.subList(Math.min(startIndex - 1, found.size()),
				Math.min(startIndex - 1 + maxResults, found.size())));
		body.put("data", data);
		answer(exchange, 200, body);
	}

	private static int intParam(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		YouTubeApiServer server = new YouTubeApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/youtube/catalog.tsv");
		System.out.println("YouTube API replacement on http://127.0.0.1:" + server.getPort() + "/");
	}
}
