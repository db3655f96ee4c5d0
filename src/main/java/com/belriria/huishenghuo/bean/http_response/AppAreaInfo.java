/*
 * Holds an area's id, name and city as read-only values, plus a click flag, the only field with a
 * setter, that marks the area selected in a list.
 */
package com.belriria.huishenghuo.bean.http_response;

/**
 * 区域(小区)信息
 */
public class AppAreaInfo {
	/* 区域id */
	private int id;
	/* 区域名称 */
	private String name;
	/* 所属城市 */
	private String city;
	/* 列表中是否选中 */
	private boolean click;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
