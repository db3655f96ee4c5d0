// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends each request on a worker thread and answers on the main thread. */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Nothing is cached: the app only sends POSTs, whose answers are never kept. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(() -> {
			try {
				String body = request(method, url, params);
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} catch (Exception e) {
				mainHandler.post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		String query = params == null ? "" : String.join("&", params.getQueryStringParams());
		HttpURLConnection connection = (HttpURLConnection) new URL(query.isEmpty() ? url : url + "?" + query).openConnection();
		connection.setRequestMethod(method.name());
		// Each request is tried once with 10-second connect and read timeouts; xUtils defaults to
		// 15 seconds and retries failed requests.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			if (params != null) {
				out.write(String.join("&", params.getBodyParams()).getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IllegalStateException("HTTP " + code + " from " + url);
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
