// Stand-in for the app's own server, which can't be had here: an HTTP server on this machine that
// answers every request with the text of a file, by default message.txt beside this source.
// The start command and the tests start it on the port of the app's server_url setting.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class AppServer {
	public static final File MESSAGE = new File("stubs/appserver/message.txt");

	public static HttpServer start(String url, final File file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
