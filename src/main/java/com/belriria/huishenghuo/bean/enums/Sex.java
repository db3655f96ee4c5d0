/*
 * Lists three genders, each with the Chinese label to display; UNKNOWN carries the "not filled in"
 * label.
 */
package com.belriria.huishenghuo.bean.enums;

/**
 * 性别枚举类
 */
public enum Sex {
	MALE("男"), FEMALE("女"), UNKNOWN("未填写");

	private String text;

	private Sex(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
