// Stand-in for Chilkat's CkHttpResponse (not served by any registry): the body of an HTTP answer.
package com.chilkatsoft;

import java.nio.charset.StandardCharsets;

public class CkHttpResponse {

	int status;
	byte[] body;

	CkHttpResponse(int status, byte[] body) {
		this.status = status;
		this.body = body;
	}

	public void get_Body(CkByteData outBytes) {
		outBytes.data = body;
	}

	public String bodyStr() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
