/*
 * Holds a shop's number, name, type, introduction and image paths. Only the logo getter prefixes
 * the upload base address; every other getter returns its field unchanged.
 */
package com.belriria.huishenghuo.bean.http_response;

/**
 * 商家信息
 */
public class AppShopInfo {
	/* 商家编号 */
	private String shopNo;
	/* 商家名称 */
	private String shopName;
	/* 商家类别 */
	private String shopType;
	/* 商家介绍 */
	private String introduce;
	/* 商家logo */
	private String logoPath;
	/* 商家图片,多张之间以逗号分隔 */
	private String imagesPath;

	public String getShopNo() {
		return shopNo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopType() {
		return shopType;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getLogoPath() {
		// A null logoPath yields the base address followed by the text "null".
		return "http://www.shop.example/upload" + logoPath;
	}

	/** 原样返回图片路径列表,由轮播控件拆分显示 */
	public String getImagesPath() {
		return imagesPath;
	}
}
