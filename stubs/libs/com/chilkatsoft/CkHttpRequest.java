// Stand-in for Chilkat's CkHttpRequest (not served by any registry): the path, method and form
// parameters of a request that CkHttp.SynchronousRequest sends.
package com.chilkatsoft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CkHttpRequest {

	String path = "/";
	String method = "GET";
	Map<String, String> params = new LinkedHashMap<String, String>();

	public void put_Path(String path) {
		this.path = path;
	}

	public void UseGet() {
		method = "GET";
	}

	public void UsePost() {
		method = "POST";
	}

	public void AddParam(String name, String value) {
		params.put(name, value);
	}
}
