package imagehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the wallpaper image host, which can't be had here. The bundled list Drasaza4.txt
 * names http://localhost:8765/wallpaper/1.jpg to 61.jpg; each is answered with a small JPEG of
 * one solid colour, a distinct colour per image, and any other path with 404.
 * Start it with: java stubs/imagehost/ImageHost.java
 */
public final class ImageHost {

	public static final int PORT = 8765;
	public static final int COUNT = 61;
	public static final int WIDTH = 64;
	public static final int HEIGHT = 48;
	private static final Pattern PATH = Pattern.compile("/wallpaper/(\\d{1,3})\\.jpg");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", ImageHost::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
		int number = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
		if (number < 1 || number > COUNT) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = jpeg(colorOf(number));
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Hues spread evenly around the colour wheel, so no two images share a colour. */
	public static Color colorOf(int number) {
		return Color.getHSBColor((number - 1) / (float) COUNT, 0.8f, 0.9f);
	}

	private static byte[] jpeg(Color color) throws IOException {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, WIDTH, HEIGHT);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("Image host on http://localhost:" + PORT + "/wallpaper/1.jpg .. " + COUNT + ".jpg");
	}
}
