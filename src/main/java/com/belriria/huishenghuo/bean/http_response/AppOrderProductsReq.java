/*
 * Serializable order line for one product, storing prices as Integer fen. The two price setters
 * take yuan strings and convert them on entry, so the values read back differ in unit and type
 * from what was set. productCount defaults to 0, while the Integer and Boolean fields default to
 * null.
 */
package com.belriria.huishenghuo.bean.http_response;

import com.belriria.huishenghuo.utils.AppCommonMethod;

import java.io.Serializable;

public class AppOrderProductsReq implements Serializable {

	private static final long serialVersionUID = 7256127346855889842L;

	/* 产品编号 */
	private String productNo;
	/* 购买的数量 */
	private int productCount;
	/* 产品原价,以分为单位 */
	private Integer originalPrice;
	/* 是否打折 */
	private Boolean isDiscount;
	/* 折扣 */
	private Integer discount;
	/* 某一产品总价 分为单位 */
	private Integer realAmt;

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public Integer getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		// Takes a yuan string and stores fen. Double.valueOf throws NumberFormatException for
		// non-numeric text and NullPointerException for null, and the field is then left
		// unchanged.
		this.originalPrice = AppCommonMethod.yuanToFen(Double
				.valueOf(originalPrice));
	}

	public Boolean getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(Boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public Integer getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		// Converted the same way as originalPrice: the setter takes yuan text and the getter
		// returns fen.
		this.realAmt = AppCommonMethod.yuanToFen(Double.valueOf(realAmt));
	}

	@Override
	public String toString() {
		return "AppOrderProductsReq [productNo=" + productNo
				+ ", productCount=" + productCount + ", originalPrice="
				+ originalPrice + ", isDiscount=" + isDiscount + ", discount="
				+ discount + ", realAmt=" + realAmt + "]";
	}

}
