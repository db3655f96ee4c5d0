/*
 * Holds one shipping address and its id, readable but not settable, and Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.belriria.huishenghuo.bean.http_response;

import java.io.Serializable;

/**
 * 会员收货地址
 */
public class AppMemberAddress implements Serializable {
	private static final long serialVersionUID = -2047617164387470511L;
	/* 地址id */
	private int id;
	/* 收货地址 */
	private String address;

	public int getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "AppMemberAddress [id=" + id + ", address=" + address + "]";
	}
}
