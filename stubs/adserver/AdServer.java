/*
 * Stand-in for the ad wall's ad server, which is outside this project and not rebuilt. It serves
 * the files of the folder it is given (feed.json and the ads' icons beside this file) and answers
 * 200 with no body to any other GET, such as an impression beacon, logging each request.
 * Compiled with the tests only.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
	/** The paths asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	/** Serves folder on this machine's loopback address at port (0 takes a free one). */
	public AdServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			System.out.println("AdServer: GET " + path);
			File file = new File(folder, path);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
