/*
 * Serializable order record holding amounts as fen strings and an image path relative to an upload
 * location. Most getters return fields unchanged. getImagesPath prefixes a hard-coded base URL.
 * The three amount getters pass the stored fen value through AppCommonMethod.fenToYuan, converting
 * "0" instead when the field is null, "null", "NULL" or empty. toString reports the raw stored
 * values.
 */
package com.belriria.huishenghuo.bean.http_response;

import com.belriria.huishenghuo.utils.AppCommonMethod;

import java.io.Serializable;

/**
 * 订单信息
 */
public class AppOrder implements Serializable {

	private static final long serialVersionUID = -1414966326780355778L;

	/* id */
	private String id;
	/* 订单编号 */
	private String orderNo;
	/* 订单状态 */
	private String orderState;
	/* 创建时间 */
	private String createTime;
	/* 地址 */
	private String address;
	/* 首页图片 */
	private String imagesPath;
	/* 产品名 */
	private String productName;
	/* 计量单位 */
	private String units;
	/* 购买产品个数 */
	private Long productCount;
	/* 单品原价，单位分 */
	private String originalPrice;
	/* 实付价格，单位分 */
	private String realAmt;
	/* 订单金额，单位分 */
	private String orderRealAmt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImagesPath() {
		// Appends the stored relative path to a hard-coded upload base URL without adding a
		// separator.
		return "http://www.shop.example/upload" + imagesPath;
	}

	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public Long getProductCount() {
		return productCount;
	}

	public void setProductCount(Long productCount) {
		this.productCount = productCount;
	}

	public String getOriginalPrice() {

		// Amounts are stored as fen strings; null, "null", "NULL" or "" is converted as "0", so a
		// missing field still produces a converted value.
		return originalPrice != null && !"null".equals(originalPrice)
				&& !"NULL".equals(originalPrice) && !"".equals(originalPrice) ? AppCommonMethod
				.fenToYuan(originalPrice + "")
				: AppCommonMethod.fenToYuan("0");
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getRealAmt() {

		// The paid amount, using the same fen conversion and missing-value rule as
		// getOriginalPrice.
		return realAmt != null && !"null".equals(realAmt)
				&& !"NULL".equals(realAmt) && !"".equals(realAmt) ? AppCommonMethod
				.fenToYuan(realAmt + "") : AppCommonMethod.fenToYuan("0");
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public String getOrderRealAmt() {

		// The order total is converted the same way; it is a separate stored field, not computed
		// from realAmt or productCount.
		return orderRealAmt != null && !"null".equals(orderRealAmt)
				&& !"NULL".equals(orderRealAmt) && !"".equals(orderRealAmt) ? AppCommonMethod
				.fenToYuan(orderRealAmt + "") : AppCommonMethod
				.fenToYuan("0");

	}

	public void setOrderRealAmt(String orderRealAmt) {
		this.orderRealAmt = orderRealAmt;
	}

	@Override
	public String toString() {
		// Prints the stored fen strings and the unprefixed image path, not the getter results.
		return "AppOrder [id=" + id + ", orderNo=" + orderNo + ", orderState="
				+ orderState + ", createTime=" + createTime + ", address="
				+ address + ", imagesPath=" + imagesPath + ", productName="
				+ productName + ", units=" + units + ", productCount="
				+ productCount + ", originalPrice=" + originalPrice
				+ ", orderRealAmt=" + orderRealAmt + ", realAmt=" + realAmt
				+ "]";
	}
}
