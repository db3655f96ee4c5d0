/*
 * Holds one locally stored cart line: member, shop and product identity, prices in yuan kept as
 * strings, quantity, creation time, and two UI flags for checkout selection and shop-group
 * expansion. Most fields have plain accessor pairs. id has no accessors here, and the second-level
 * category fields can only be written. toString includes only the identifying numbers,
 * productName, prices, count, flags and time.
 */
package com.belriria.huishenghuo.bean.http_response;

/**
 * 本地购物车商品,由DbUtils保存,字段名即列名;价格为放入购物车时的元值
 */
public class AppCartProducts {
	/* 本地id */
	private int id;
	/* 会员编号 */
	private String memberNo;
	/* 商家编号 */
	private String shopNo;
	/* 商家名称 */
	private String shopName;
	/* 产品编号 */
	private String productNo;
	/* 产品名称 */
	private String productName;
	/* 产品图片 */
	private String imagesPath;
	/* 产品原价,单位元 */
	private String originalPrice;
	/* 产品实际价格,单位元 */
	private String salesPrice;
	/* 计量单位 */
	private String units;
	/* 二级分类编号 */
	private int smallCategoryNo;
	/* 二级分类名称 */
	private String smallCategoryName;
	/* 购买数量 */
	private int product_count;
	/* 是否选中结算 */
	private boolean isCheck;
	/* 所在商家组是否展开 */
	private boolean groupIsOpen;
	/* 放入购物车时间 */
	private String createTime;

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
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
		return imagesPath;
	}

	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}

	/**
	 * Prices are strings, so any total has to parse them before doing arithmetic.
	 */
	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getSalesPrice() {
		return salesPrice;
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

	/**
	 * The category number and name have setters but no getters in this class, so they can only be
	 * read where the stored fields are accessed directly.
	 */
	public void setSmallCategoryNo(int smallCategoryNo) {
		this.smallCategoryNo = smallCategoryNo;
	}

	public void setSmallCategoryName(String smallCategoryName) {
		this.smallCategoryName = smallCategoryName;
	}

	public int getProduct_count() {
		return product_count;
	}

	/**
	 * No range check: zero or negative counts are stored as given.
	 */
	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * The parameter shares the field's name, so the assignment goes through this.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isGroupIsOpen() {
		return groupIsOpen;
	}

	/**
	 * Only records whether this line's shop group is shown open; it has no effect on the stored
	 * purchase data.
	 */
	public void setGroupIsOpen(boolean groupIsOpen) {
		this.groupIsOpen = groupIsOpen;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Leaves out shopName, imagesPath, units and both category fields.
	 */
	@Override
	public String toString() {
		return "AppCartProducts [id=" + id + ", memberNo=" + memberNo + ", shopNo=" + shopNo + ", productNo="
				+ productNo + ", productName=" + productName + ", originalPrice=" + originalPrice
				+ ", salesPrice=" + salesPrice + ", product_count=" + product_count + ", isCheck=" + isCheck
				+ ", groupIsOpen=" + groupIsOpen + ", createTime=" + createTime + "]";
	}
}
