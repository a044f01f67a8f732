package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the app's content server: serves a folder over HTTP on 127.0.0.1.
 * serial_auth checks the serial against the folder's "serials" lines, debug/... appends
 * the report to "debug.log", any other path answers the file under the folder (or 404).
 */
public class ContentServer {
	private final File root;
	private final HttpServer server;

	private ContentServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts serving root; port 0 takes any free port. */
	public static ContentServer start(File root, int port) throws IOException {
		return new ContentServer(root, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Usage: ContentServer <folder> [port]; runs until killed. */
	public static void main(String[] args) throws IOException {
		ContentServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("http://127.0.0.1:" + server.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		// the app's small multipart form is read and ignored
		ex.getRequestBody().readAllBytes();
		// a literal '+' in a path is not a space
		String path = decode(ex.getRequestURI().getRawPath().replace("+", "%2B")).substring(1);
		if (path.equals("serial_auth")) {
			File serials = new File(root, "serials");
			String serial = param(ex.getRequestURI().getRawQuery(), "serial");
			boolean ok = serial != null && serials.isFile()
					&& Files.readAllLines(serials.toPath()).stream().anyMatch(l -> l.trim().equals(serial));
			reply(ex, ok ? 200 : 403, "text/plain", ok ? "OK" : "invalid serial");
		} else if (path.startsWith("debug/")) {
			Files.writeString(new File(root, "debug.log").toPath(), path.substring(6) + "\n",
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply(ex, 200, "text/plain", "OK");
		} else {
			File file = new File(root, path).getCanonicalFile();
			if (file.isFile() && file.toPath().startsWith(root.toPath())) {
				reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		}
	}

	/** The decoded value of name in a raw query string, or null */
	private static String param(String rawQuery, String name) {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				if (decode(kv[0]).equals(name)) {
					return kv.length > 1 ? decode(kv[1]) : "";
				}
			}
		}
		return null;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		reply(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// -1: no body; otherwise a fixed length
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
