/*
 * Serializable product entry with a second-level category name, number and sort key, plus
 * identity, prices, units, description and product_count. Prices are kept as fen strings and
 * converted only when read: getOriginalPrice and getSalesPrice pass them through
 * AppCommonMethod.fenToYuan, converting "0" when the value is null, "null", "NULL" or empty.
 * getImagesPath prepends a hard-coded upload base URL, and the int fields read 0 until set.
 */
package com.belriria.huishenghuo.bean.http_response;

import com.belriria.huishenghuo.utils.AppCommonMethod;

import java.io.Serializable;

/**
 * 产品信息
 */

public class AppProductInfo implements Serializable {

	private static final long serialVersionUID = 7365067667403658950L;

	/* 二级分类名称 */
	private String smallCategoryName;
	/* 二级分类编号 */
	private int smallCategoryNo;
	/* 二级分类排序 */
	private int smallCategorySort;
	/* 产品编号 */
	private String productNo;
	/* 产品名称 */
	private String productName;
	/* 产品首页图片 */
	private String imagesPath;
	/* 产品原价 */
	private String originalPrice;
	/* 产品用户看的实际价格 */
	private String salesPrice;
	/* 计量单位 */
	private String units;
	/* 购买产品数量 */
	private int product_count;
	/* 描述 */
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSmallCategoryName() {
		return smallCategoryName;
	}

	public void setSmallCategoryName(String smallCategoryName) {
		this.smallCategoryName = smallCategoryName;
	}

	public int getSmallCategoryNo() {
		return smallCategoryNo;
	}

	public void setSmallCategoryNo(int smallCategoryNo) {
		this.smallCategoryNo = smallCategoryNo;
	}

	public int getSmallCategorySort() {
		return smallCategorySort;
	}

	public void setSmallCategorySort(int smallCategorySort) {
		this.smallCategorySort = smallCategorySort;
	}

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImagesPath() {
		// Appends the stored path unchanged, with no separator added.
		return "http://www.shop.example/upload" + imagesPath;
	}

	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}

	public String getOriginalPrice() {
		// The original price in fen; a missing value is converted as "0" rather than returned
		// empty.
		return originalPrice != null && !"null".equals(originalPrice)
				&& !"NULL".equals(originalPrice) && !"".equals(originalPrice) ? AppCommonMethod
				.fenToYuan(originalPrice + "")
				: AppCommonMethod.fenToYuan("0");
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getSalesPrice() {

		// The sales price, converted from fen with the same missing-value rule; it is stored
		// independently of originalPrice.
		return salesPrice != null && !"null".equals(salesPrice)
				&& !"NULL".equals(salesPrice) && !"".equals(salesPrice) ? AppCommonMethod
				.fenToYuan(salesPrice + "")
				: AppCommonMethod.fenToYuan("0");
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public int getProduct_count() {
		// The purchase count is 0 until set, because the field is a primitive int.
		return product_count;
	}

	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}

	@Override
	public String toString() {
		// Shows the stored fen strings and the unprefixed image path rather than the converted
		// getter values.
		return "AppProductInfo [smallCategoryName=" + smallCategoryName
				+ ", smallCategoryNo=" + smallCategoryNo
				+ ", smallCategorySort=" + smallCategorySort + ", productNo="
				+ productNo + ", productName=" + productName + ", imagesPath="
				+ imagesPath + ", originalPrice=" + originalPrice
				+ ", salesPrice=" + salesPrice + ", units=" + units
				+ ", product_count=" + product_count + ", description="
				+ description + "]";
	}

}
