/*
 * Stand-in for the maker's feedback and update server, which can't be had. JDK only; start it with
 *   java stubs/server/StandInServer.java PORT VERSION [FILE]
 * It takes form POSTs: action=feedback appends the content and contact to FILE (feedback.txt by
 * default) and answers "success"; action=update answers VERSION, the newest versionName.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], new File(args.length > 2 ? args[2] : "feedback.txt"));
	}

	public static HttpServer start(int port, final String version, final File store) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String answer;
			int code = 200;
			if ("feedback".equals(form.get("action"))) {
				synchronized (StandInServer.class) {
					try (FileOutputStream out = new FileOutputStream(store, true)) {
						out.write((form.get("content") + "\t" + form.get("tel") + "\n").getBytes("UTF-8"));
					}
				}
				answer = "success";
			} else if ("update".equals(form.get("action"))) {
				answer = version;
			} else {
				answer = "unknown action";
				code = 400;
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> parse(String query) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
