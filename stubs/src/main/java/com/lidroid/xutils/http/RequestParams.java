// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> queryStringParams = new ArrayList<String>();
	private final List<String> bodyParams = new ArrayList<String>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(encode(name) + "=" + encode(value));
	}

	/** Sent as a form field in the request body, not in the URL. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(encode(name) + "=" + encode(value));
	}

	/** The parameters as name=value pairs, URL-encoded. */
	public List<String> getQueryStringParams() {
		return queryStringParams;
	}

	public List<String> getBodyParams() {
		return bodyParams;
	}

	private static String encode(String text) {
		return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
