// Stand-in for Chilkat's CkHttp (not served by any registry): the members SocketClient calls, doing
// real HTTP with the JDK's HttpURLConnection. It holds no licence: UnlockComponent always refuses.
package com.chilkatsoft;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CkHttp {

	CookieManager cookies = new CookieManager();
	boolean sendCookies;
	boolean saveCookies;
	String lastErrorText = "";

	public boolean UnlockComponent(String unlockCode) {
		lastErrorText = "No licence: the stand-in accepts no unlock code.";
		return false;
	}

	/** Only cookies kept in memory are supported, whatever the folder. */
	public void put_CookieDir(String cookieDir) {
	}

	public void put_SendCookies(boolean sendCookies) {
		this.sendCookies = sendCookies;
	}

	public void put_SaveCookies(boolean saveCookies) {
		this.saveCookies = saveCookies;
	}

	public String lastErrorText() {
		return lastErrorText;
	}

	/** GETs the URL and returns the body as text, or null when no successful answer comes. */
	public String quickGetStr(String url) {
		try {
			CkHttpResponse response = send(new URL(url), "GET", null);
			return response.status < 400 ? response.bodyStr() : null;
		} catch (Exception e) {
			lastErrorText = e.toString();
			return null;
		}
	}

	/** Sends the request; returns a response for any HTTP answer, null when none comes. */
	public CkHttpResponse SynchronousRequest(String domain, int port, boolean ssl, CkHttpRequest request) {
		try {
			URL url = new URL(ssl ? "https" : "http", domain, port, request.path);
			if (!request.method.equals("POST"))
				return send(url, request.method, null);
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : request.params.entrySet()) {
				form.append(form.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return send(url, "POST", form.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			lastErrorText = e.toString();
			return null;
		}
	}

	private CkHttpResponse send(URL url, String method, byte[] form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		if (sendCookies) {
			Map<String, List<String>> headers = cookies.get(url.toURI(), Collections.<String, List<String>>emptyMap());
			for (Map.Entry<String, List<String>> header : headers.entrySet())
				if (!header.getValue().isEmpty())
					connection.setRequestProperty(header.getKey(), String.join("; ", header.getValue()));
		}
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form);
			}
		}
		int status = connection.getResponseCode();
		if (saveCookies)
			cookies.put(url.toURI(), connection.getHeaderFields());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in != null) {
			try (InputStream stream = in) {
				stream.transferTo(body);
			}
		}
		return new CkHttpResponse(status, body.toByteArray());
	}
}
