package com.belriria.huishenghuo.utils;

import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Http访问公用类
 *
 */
public class ApiHttpUtils {
	/**
	 * Responses cached by the shared client count as fresh for 1000 * 10 ms, that is 10 seconds.
	 */
	private static HttpUtils httpUtils = new HttpUtils();
	private static Gson gson = new Gson();
	static {
		if (httpUtils != null)
			httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * 自定义Http访问公用方法
	 *
	 * @param url
	 * @param params
	 * @param iOAuthCallBack
	 */
	public static void doPost(final String url, RequestParams params,
							  final IOAuthCallBack iOAuthCallBack) {
		// Sends form POSTs through one shared xUtils client, turns each reply into an AppResponse
		// for the caller's callback, and parses JSON text into objects with a shared Gson.
		// Connectivity is checked only to warn; the reply arrives asynchronously, and a transport
		// failure or a malformed body both become FAIL with a fixed message. A success status
		// carries the data field as text for stringToObject or stringToObjectList to parse.
		try {
			LogUtils.i("网络是否连接: "+AppCore.getInstance().isNetworkConnected());
			// Only shows a toast; the request below is still sent while offline.
			if (!AppCore.getInstance().isNetworkConnected()) {
				AppCommonMethod.toast("您的网络好像有点问题");
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage() + "");
		}

		// Null params skip only the log line; the request still goes out with them.
		if (params != null) {
			LogUtils.i("post请求【url=" + url + "】==【Params=" + params.getQueryStringParams()
					+ "】");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("post请求【url=" + url + "】==【onFailure=" + error.getMessage()
								+ "】");
						// A transport error becomes an AppResponse with status FAIL and no data,
						// so callers handle it the same way as a failed reply.
						AppResponse appResponse = new AppResponse();
						appResponse.setStatus(AppResponseCode.FAIL);
						appResponse.setMsg("网络发生异常，请稍后重试!");
						appResponse.setData(null);
						iOAuthCallBack.getIOAuthCallBack(appResponse);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AppResponse appResponse = new AppResponse();
						try {
							LogUtils.i("post请求【url=" + url + "】==【onSuccess=" + responseInfo.result
									+ "】");
							JSONObject jObject = new JSONObject(
									responseInfo.result);
							// status and msg are required: if either is missing a JSONException is
							// thrown and the reply becomes the FAIL response.
							appResponse.setStatus(jObject.getInt("status"));
							appResponse.setMsg(jObject.getString("msg"));
							// data is read only on a success status; any other status keeps data
							// unset.
							if (appResponse.getStatus() == AppResponseCode.SUCCESS) {
								JSONObject jo;
								try {
									// data is tried first as an object, then as any value turned
									// into text, so an array or a number arrives as its JSON text;
									// if the key is absent data stays null.
									jo = jObject.getJSONObject("data");
									appResponse.setData(jo.toString());
								} catch (Exception e) {
									try {
										appResponse.setData(jObject
												.getString("data"));
									} catch (Exception e2) {
										appResponse.setData(null);
									}
								}
							}
						} catch (JSONException e) {
							appResponse.setStatus(AppResponseCode.FAIL);
							appResponse.setMsg("网络发生异常，请稍后重试!");
							appResponse.setData(null);
							e.printStackTrace();
							LogUtils.e(e.getMessage() + "");
						}
						// Runs on both the parsed path and the JSONException path, so the callback
						// fires exactly once per reply.
						iOAuthCallBack.getIOAuthCallBack(appResponse);

					}
				});
	}

	public static List<Object> stringToObjectList(String jsonData, Class<?> cls) {
		List<Object> list = new ArrayList<Object>();
		// jsonData must be a JSON array; any other text makes getAsJsonArray throw, and a null
		// jsonData fails as well.
		for (JsonElement element : JsonParser.parseString(jsonData).getAsJsonArray()) {
			list.add(getGson().fromJson(element, cls));
		}
		return list;
	}

	public static Object stringToObject(String jsonData, Class<?> cls) {
		return getGson().fromJson(jsonData, cls);
	}
}
