/*
 * Carries one published post: title, content, time, phone and image paths. It implements
 * Serializable so it can be put into an Intent or Bundle. publishTime is the only field with a
 * setter. Both image getters turn the stored relative path into a full address under the upload
 * directory.
 */
package com.belriria.huishenghuo.bean.http_response;

import java.io.Serializable;

/**
 * 动态信息
 */
public class AppDynamicInfo implements Serializable {
	private static final long serialVersionUID = 3516474612373140826L;
	/* 标题 */
	private String title;
	/* 内容 */
	private String content;
	/* 发布时间 */
	private String publishTime;
	/* 商家logo */
	private String logoPath;
	/* 图片 */
	private String imagesPath;
	/* 联系电话 */
	private String mobileNo;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getLogoPath() {
		// Plain concatenation: a null logoPath gives the base address followed by the text "null".
		return "http://www.shop.example/upload" + logoPath;
	}

	public String getImagesPath() {
		return "http://www.shop.example/upload" + imagesPath;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	@Override
	public String toString() {
		// Prints the raw relative paths, not the prefixed addresses the getters return.
		return "AppDynamicInfo [title=" + title + ", content=" + content + ", publishTime=" + publishTime
				+ ", logoPath=" + logoPath + ", imagesPath=" + imagesPath + ", mobileNo=" + mobileNo + "]";
	}
}
