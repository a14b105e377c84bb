// Stand-in for the camera-review site that the app reads (no network here): an HTTP server on a
// loopback port that answers by path, whatever the Host, so that the JVM's proxy setting
// (http.proxyHost / http.proxyPort) points the app's unchanged URLs at it. It serves the catalogue
// in catalogue.txt and the pictures in files/ beside this folder.
package camerasite;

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
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CameraSite {

	static final String HOST = "http://www.dpreview.com";

	File folder;
	List<String[]> cameras = new ArrayList<String[]>();
	HttpServer server;

	/** Starts the site on a free loopback port, serving the catalogue in the given folder. */
	public CameraSite(File folder) throws IOException {
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath())) {
			if (!line.startsWith("#") && !line.isBlank())
				cameras.add(line.split("\\|"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		String[] camera = camera(parts.length > 2 ? parts[2] : "");
		if (path.equals("/products/search-by-name") && exchange.getRequestMethod().equals("POST")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			send(exchange, 200, "application/json", search(form).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/products/") && camera != null) {
			send(exchange, 200, "text/html; charset=UTF-8", page(camera).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/files/") && path.endsWith(".png") && camera != null) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, "files/" + camera[0] + ".png").toPath()));
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	String[] camera(String id) {
		for (String[] camera : cameras)
			if (camera[0].equals(id))
				return camera;
		return null;
	}

	/** The cameras whose name holds every word of the form's terms, case ignored. */
	@SuppressWarnings("unchecked")
	String search(String form) {
		String terms = "";
		for (String field : form.split("&"))
			if (field.startsWith("terms="))
				terms = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
		JSONArray products = new JSONArray();
		for (String[] camera : cameras) {
			boolean matches = true;
			for (String word : terms.toLowerCase().split("\\s+"))
				matches &= camera[1].toLowerCase().contains(word);
			if (matches) {
				JSONObject product = new JSONObject();
				product.put("name", camera[1]);
				product.put("description", camera[2]);
				product.put("imageUrl", HOST + "/files/" + camera[0] + "/thumbnail.png");
				product.put("productUrl", HOST + "/products/" + camera[0]);
				products.add(product);
			}
		}
		JSONObject result = new JSONObject();
		result.put("products", products);
		return result.toJSONString();
	}

	String page(String[] camera) {
		StringBuilder html = new StringBuilder("<html><body><h1>" + camera[1] + "</h1>\n");
		html.append("<div class=\"productImage\" style=\"background-image: url(/files/" + camera[0] + "/full.png);\"></div>\n");
		for (String shot : camera[5].split(";"))
			html.append("<div class=\"productShotThumbnail\" style=\"background-image: url(/files/" + camera[0] + "/" + shot + ".png)\"></div>\n");
		html.append("<div class=\"section\">" + camera[3] + "</div>\n");
		html.append("<div class=\"quickSpecs\">Quick specs<table>");
		for (String spec : camera[4].split(";"))
			html.append("<tr><th>" + spec.replace("=", "</th><td>") + "</td></tr>");
		return html.append("</table>See full specifications</div>\n</body></html>").toString();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
