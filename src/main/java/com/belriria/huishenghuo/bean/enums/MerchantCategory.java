/*
 * Nine merchant categories, each constant carrying a Chinese label in chName that getChName reads
 * and setChName replaces; the constant names and the labels are separate values.
 */
package com.belriria.huishenghuo.bean.enums;

public enum MerchantCategory {

	huishenghuo("汇生活体验店"), waimai("快餐外卖"), shengxian("生鲜鱼肉"), naicha("奶茶糕点"), shucai("有机蔬菜"), baihuo("日用百货"), personal(
			"新鲜水果"), lingshi("馋嘴零食"), qita("其他商家");

	private String chName;

	private MerchantCategory(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

}
