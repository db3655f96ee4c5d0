/*
 * Holds the fixed strings and limits the rest of the app reads: SharedPreferences keys for first
 * launch, the chosen area and the last login, a server root for API calls, a root for uploaded
 * images, and the relative endpoint paths. The endpoint constants carry no host, so they only form
 * a full address once joined to a root.
 */
package com.belriria.huishenghuo.config;

public class Constants {

	public final static String IMG_PATH = "http://www.service.example/upload";

	public final static int ADDRESSMAXSIZE = 4;

	// ======app本地储存参数的key开始===========
	public static final String ISFIRSTSTART = "isFirstStart"; // 是否是第一次启动

	// ======Preferences储存Key开始===============
	public static final String AREA_SELECT_AREA_ID_KEY = "area_select_area_id";
	/**
	 * Keys for the chosen area's id and name and for the city, stored alongside the area select id
	 * key above.
	 */
	public static final String AREA_SELECT_AREA_NAME_KEY = "area_select_area_name";
	public static final String AREA_SELECT_CITY_KEY = "area_select_city";
	/**
	 * Keys for the last login's password, mobile number and date.
	 */
	public static final String MEMBER_LOGIN_PASSWORD_KEY = "login_password";
	public static final String MEMBER_LOGIN_MOBILENO_KEY = "login_mobileNo";
	public static final String MEMBER_LOGIN_LAST_DATE_KEY = "login_last_date";

	// ======app本地储存参数的key结束===========

	public final static String APIPATH = "https://www.service.example/huishenghuo/api/";

	/**
	 * Each endpoint path has no leading slash, so appending it to APIPATH, which ends in a slash,
	 * gives exactly one separator, e.g. APIPATH + SHOP_LIST ends in "api/shop/list".
	 */
	public final static String DYNAMIC_LIST = "dynamic/list";
	public final static String AREA_LIST = "dynamic/area/list";
	public final static String SHOP_LIST = "shop/list";
	public final static String PRODUCT_LIST = "product/list";
	public final static String BANNER = "dynamic/banner";

	/**
	 * Login, registration and password retrieval endpoints for a member account.
	 */
	public final static String MEMBER_LOGIN = "member/login";
	public final static String MEMBER_REGIST = "member/regist";
	public final static String MEMBER_RETRIEVE_PWD = "member/retrievePwd";

	public final static String MEMBER_INFO = "member/info";
	public final static String MEMBER_LIST_ORDER = "member/order/list";
	public final static String MEMBER_ADD_ORDER = "member/order/add";
	public final static String MEMBER_COMPLETE_ORDER = "member/order/completeOrder";
	public final static String MEMBER_ADDRESS_LIST = "member/address/list";
	public final static String MEMBER_ADDRESS_DELETE = "member/address/delete";
	public final static String MEMBER_ADDRESS_ADD = "member/address/add";
	/**
	 * SMS endpoints: one validates a code, the other two send a code for password retrieval or for
	 * registration.
	 */
	public final static String MSG_VALIDATE = "msg/validate";
	public final static String VALIDATESEND = "msg/msgSend/retrievePwd";
	public final static String REGISTERSEND = "msg/msgSend/regist";
	public final static String MEMBER_UPDATE = "member/update";
	public final static String MEMBER_WITHDRAWAL = "member/withdrawal";

	/**
	 * Value naming the client platform as Android.
	 */
	public final static String MEMBER_SRC_ANDROID = "ANDROID";
	/**
	 * Unlike the other paths this one begins with a slash, so appending it to APIPATH would give a
	 * double slash.
	 */
	public static final String UPLOAD_IMG_URL = "/member/uploadImg.do";
	/**
	 * Version check path, in the same relative form as the API paths.
	 */
	public static final String CHECKAPPVERSION = "checkAppVersion";
}
