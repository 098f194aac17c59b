package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the YAMPST API server, on this machine. GET /alerts/v1.php answers the alerts of
 * the alerts file (one a line: parameter TAB value TAB text) whose parameter is in the query with
 * a value that starts with the alert's value; POST /collection/v1.php records the posted fields
 * as one JSON line in the posts file.
 * Usage: ApiServer port apiKey alertsFile postsFile
 */
public final class ApiServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], new File(args[2]), new File(args[3]));
		System.out.println("YAMPST API stand-in listening on http://localhost:" + args[0]);
	}
	
	public static HttpServer start(int port, final String apiKey, final File alerts, final File posts) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/alerts/v1.php", exchange -> {
			Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
			List<String> texts = new ArrayList<String>();
			for (String line : Files.readAllLines(alerts.toPath())) {
				String[] alert = line.split("\t", 3);
				if (alert.length == 3 && query.containsKey(alert[0]) && query.get(alert[0]).startsWith(alert[1])) {
					texts.add(alert[2]);
				}
			}
			answer(exchange, 200, new Gson().toJson(texts));
		});
		server.createContext("/collection/v1.php", exchange -> {
			if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
				answer(exchange, 403, "Invalid API key");
				return;
			}
			Map<String, String> fields = decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			System.out.println("Statistics posted: " + fields);
			synchronized (posts) {
				try (Writer out = new FileWriter(posts, true)) {
					out.write(new Gson().toJson(fields) + "\n");
				}
			}
			answer(exchange, 200, "Statistics recorded");
		});
		server.start();
		return server;
	}
	
	private static Map<String, String> decode(String form) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return fields;
	}
	
	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
