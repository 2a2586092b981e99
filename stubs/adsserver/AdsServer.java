// Stand-in for the game's ads configuration server: serves <configDir>/<package>.txt on 127.0.0.1 only.
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AdsServer {
	private AdsServer() {
	}

	/** Binds 127.0.0.1:port (0 = any free port) and starts answering; read the port from getAddress(). */
	public static HttpServer start(final File configDir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/web_services/RequestInfo.aspx", exchange -> {
			try {
				answer(exchange, configDir);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File configDir) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		File file = new File(configDir, query.get("package") + ".txt");
		String config = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		config = config.replaceAll("[\r\n]+$", "");
		if ("Y".equals(query.get("getcountry")))
			config = "IPCOUNTRY#" + System.getProperty("adsserver.country", "US") + "#" + config;
		byte[] bytes = config.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	/** args: configDir port */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("AdsServer listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
