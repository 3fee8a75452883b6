package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the plug-in's update site: serves the files of one folder on 127.0.0.1, by the
 * request's path. The server's JVM reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the plug-in's fixed address is answered here.
 */
public class UpdateSite {
	// Usage: java -cp stubs-1.0.jar stubs.UpdateSite FOLDER PORT
	public static void main(String[] args) throws IOException {
		HttpServer site = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on 127.0.0.1:" + site.getAddress().getPort());
	}
	
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		site.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		return site;
	}
}
