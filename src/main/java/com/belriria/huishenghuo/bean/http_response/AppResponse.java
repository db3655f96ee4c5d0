/*
 * Every API reply maps onto these three fields. Callers compare status, show msg to the user, and
 * parse data with Gson into the type they expect.
 */
package com.belriria.huishenghuo.bean.http_response;

/**
 * 接口返回结果: status 1 成功, 0 失败, 2 登录已失效; data 为返回数据的JSON字符串
 */
public class AppResponse {
	private int status;
	private String msg;
	private String data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
