/*
 * Tests for SocketClient and WebParser against a JDK HttpServer on a loopback port, run under
 * Robolectric. The server serves a page with two forms and a Set-Cookie header, a PNG read from
 * the camera site's files, and a catch-all that echoes the request's method and URI, its Cookie
 * header and its body, one per line. The form test first downloads the page and then submits, so
 * the posted form and cookie can be read back from the echo. Other tests cover error answers on a
 * closed port and WebParser's first-match lookup.
 */
package com.jalsalor.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HTTP helper against a loopback server. Robolectric runs it too, so that SocketClient and its
 * native library are loaded by the same class loader as in the app's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

	/**
	 * Two forms: the first's BASE is replaced by the server's address at serve time; the second
	 * has a relative action, an unchecked checkbox, submit and button inputs, a select with no
	 * option marked selected and a textarea, which the form test uses to check which fields are
	 * posted.
	 */
	static final String PAGE = "<html><body>"
			+ "<form id=\"search\" action=\"BASE/wrong\"><input type=\"text\" name=\"q\" value=\"first\"></form>"
			+ "<form id=\"login\" action=\"post?step=2\"><div>"
			+ "<input type=\"text\" name=\"user\" value=\"page-user\"><input type=\"hidden\" name=\"token\" value=\"t1\">"
			+ "<input type=\"checkbox\" name=\"remember\" value=\"yes\" checked><input type=\"checkbox\" name=\"news\" value=\"yes\">"
			+ "<input type=\"radio\" name=\"kind\" value=\"a\"><input type=\"radio\" name=\"kind\" value=\"b\" checked>"
			+ "<input type=\"submit\" name=\"go\" value=\"Go\"><input type=\"button\" name=\"help\" value=\"Help\">"
			+ "<select name=\"size\"><option value=\"s\">S</option><option value=\"m\" selected>M</option><option value=\"l\">L</option></select>"
			+ "<select name=\"colour\"><option value=\"red\">Red</option><option value=\"green\">Green</option></select>"
			+ "<textarea name=\"note\">hello there</textarea></div></form></body></html>";

	static HttpServer server;
	static String base;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The cookie set here is what the submit test expects to see echoed back.
		server.createContext("/page", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
			send(exchange, PAGE.replace("BASE", base).getBytes(StandardCharsets.UTF_8));
		});
		// HttpServer chooses the longest matching context path, so /page and /picture.png win over
		// the catch-all "/".
		server.createContext("/picture.png", exchange -> send(exchange,
				Files.readAllBytes(Paths.get("stubs/site/files/nikon-d800.png"))));
		// Echoes what was posted: the method, path and query, the cookie and the form.
		server.createContext("/", exchange -> send(exchange, (exchange.getRequestMethod() + " "
				+ exchange.getRequestURI() + "\n" + exchange.getRequestHeaders().getFirst("Cookie") + "\n"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.getBytes(StandardCharsets.UTF_8)));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		// The exact body length is sent as the content length, so the client reads exactly these
		// bytes.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String posted) {
		Map<String, String> fields = new HashMap<String, String>();
		// Splits on '&' and decodes name and value; the limit of 2 keeps any '=' inside a value,
		// and each field is expected to hold one '='.
		for (String field : posted.split("&"))
			fields.put(URLDecoder.decode(field.split("=")[0], StandardCharsets.UTF_8),
					URLDecoder.decode(field.split("=", 2)[1], StandardCharsets.UTF_8));
		return fields;
	}

	@Test
	public void downloadReturnsThePageText() {
		// The body comes back as text, with the page's BASE already replaced.
		assertEquals(PAGE.replace("BASE", base), new SocketClient().Download(base + "/page"));
	}

	@Test
	public void downloadDataReturnsTheExactBytes() throws IOException {
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/files/nikon-d800.png")),
				new SocketClient().DownloadData(base + "/picture.png"));
		// The echo's first line shows the GET and its query string reached the server as written.
		assertEquals("GET /any?a=1&b=2", new String(new SocketClient().DownloadData(base + "/any?a=1&b=2"),
				StandardCharsets.UTF_8).split("\n")[0]);
	}

	@Test
	public void submitFormPostsTheMatchingFormFilledInWithTheSessionCookie() throws Exception {
		SocketClient client = new SocketClient();
		// The page has to be fetched first, as SubmitForm works from the last downloaded page and
		// its cookie.
		client.Download(base + "/page");
		Map<String, String> data = new HashMap<String, String>();
		data.put("user", "caller-user");
		// Picks the form whose id attribute is login; a caller's value for user replaces the
		// page's page-user.
		String[] answer = client.SubmitForm(data, "id", "login").split("\n");

		// The relative action post?step=2 is resolved against /page, giving /post?step=2.
		assertEquals("POST /post?step=2", answer[0]);
		assertEquals("session=abc", answer[1]);
		Map<String, String> posted = form(answer[2]);
		assertEquals("caller-user", posted.get("user"));
		assertEquals("t1", posted.get("token"));
		// The checked checkbox is posted with its value, the selected option m and checked radio b
		// likewise; the select with nothing selected gives its first option, red, and the textarea
		// its text.
		assertEquals("yes", posted.get("remember"));
		assertEquals("m", posted.get("size"));
		assertEquals("b", posted.get("kind"));
		assertEquals("red", posted.get("colour"));
		assertEquals("hello there", posted.get("note"));
		// The unchecked checkbox, the submit and button inputs and the other form's field must all
		// be left out.
		for (String absent : new String[] { "news", "go", "help", "q" })
			assertFalse(absent, posted.containsKey(absent));
	}

	@Test
	public void failedRequestsGiveTheErrorTextOrNull() throws Exception {
		int closedPort;
		// The port is bound and then closed at once, so nothing listens on it and connections
		// there are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		String address = "http://127.0.0.1:" + closedPort + "/post";
		// This overload takes the address to post to, so no page need be downloaded first.
		String answer = new SocketClient().SubmitForm(new HashMap<String, String>(), "", "", address);
		// A failed submit is expected to give non-blank error text ending in a newline, while
		// DownloadData gives null.
		assertTrue(answer, answer.trim().length() > 0 && answer.endsWith("\n"));
		assertNull(new SocketClient().DownloadData(address));
	}

	@Test
	public void getElementValueReadsTheFirstMatch() {
		String html = "<div class=a title=one><b>x</b></div><div class=a title=two></div>";
		// The first matching element wins; asking for "html" gives its inner HTML, and no match
		// gives an empty string.
		assertEquals("one", WebParser.GetElementValue(html, "div", "class", "a", "title"));
		assertEquals("<b>x</b>", WebParser.GetElementValue(html, "div", "class", "a", "html"));
		assertEquals("", WebParser.GetElementValue(html, "div", "class", "missing", "title"));
	}
}
