/*
 * Checks a mobile number against a regex that must match the whole string; a null argument throws.
 */
package com.belriria.huishenghuo.utils;

/**
 * 校验工具类
 */
public class ValidateUtils {
	/** 手机号: 1开头的11位数字,第二位3~9 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
