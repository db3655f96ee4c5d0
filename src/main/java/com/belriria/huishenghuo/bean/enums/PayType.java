/*
 * Six payment methods, each constant holding a Chinese label in chName; getChName reads it and
 * setChName overwrites it.
 */
package com.belriria.huishenghuo.bean.enums;

/**
 * 支付方式枚举类
 */
public enum PayType {

	zhifubao("支付宝"), weixin("微信"), yinlian("银联"), posji("pos机支付"), yu_e(
			"站点余额"), xianxia("现金支付");

	private String chName;

	private PayType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

}
