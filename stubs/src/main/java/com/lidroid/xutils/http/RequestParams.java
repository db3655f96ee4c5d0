// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> queryStringParams = new ArrayList<String>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(encode(name) + "=" + encode(value));
	}

	/** The parameters as name=value pairs, URL-encoded. */
	public List<String> getQueryStringParams() {
		return queryStringParams;
	}

	private static String encode(String text) {
		return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
