/*
 * Four order states, each constant holding a Chinese label in chName that getChName returns and
 * setChName overwrites.
 */
package com.belriria.huishenghuo.bean.enums;

public enum OrderStatus {

	WAIT_RECEIVE("等待接单"), SENDING("正在派送"),CANCEL_ORDER("取消订单"),COMPLETE("完成订单");

	private String chName;

	private OrderStatus(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

}
