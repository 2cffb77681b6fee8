package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stands in for the file server that push download tasks point at: HTTP on 127.0.0.1 (free port), serves
// the bytes registered under a path, 404 for any other path.
public class FileServer implements Closeable {
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final HttpServer http;

	public FileServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			byte[] file = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null)
				exchange.getResponseBody().write(file);
			exchange.close();
		});
		http.start();
	}

	// registers the file and answers its URL
	public String put(String path, byte[] data) {
		files.put(path, data);
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void close() {
		http.stop(0);
	}
}
