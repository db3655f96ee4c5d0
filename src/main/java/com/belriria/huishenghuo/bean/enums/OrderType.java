/*
 * Two order kinds, real and virtual, each holding a Chinese label in chName.
 */
package com.belriria.huishenghuo.bean.enums;

public enum OrderType {

	real("实物订单"), virtual("虚拟物品订单");

	private String chName;

	private OrderType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

}
