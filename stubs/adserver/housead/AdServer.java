/*
 * Stand-in for the house-ad server, a service that is not rebuilt here. It serves one house ad on
 * this machine: GET /redirect answers {"package": ..., "chance": ..., "image": "/redirect.png"}
 * and GET /redirect.png a blank 480x800 picture. Start it with
 *   java stubs/adserver/housead/AdServer.java [port] [package] [chance]
 * (defaults 8085, com.example.housead, 1) and start the game with
 *   -Dmoy.adServer=http://localhost:8085
 */
package housead;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public class AdServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085,
				args.length > 1 ? args[1] : "com.example.housead", args.length > 2 ? Float.parseFloat(args[2]) : 1);
		System.out.println("house ad server on http://localhost:" + server.getAddress().getPort());
	}

	/** Serves the ad on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port, String app, float chance) throws IOException {
		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(250, 240, 200));
		g.fillRect(0, 0, 480, 800);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		byte[] ad = ("{\"package\": \"" + app + "\", \"chance\": " + chance + ", \"image\": \"/redirect.png\"}")
				.getBytes(StandardCharsets.UTF_8);

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/redirect", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/redirect.png") ? png.toByteArray() : ad;
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
