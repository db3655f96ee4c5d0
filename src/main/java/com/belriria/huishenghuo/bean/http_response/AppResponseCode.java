/*
 * Three int constants for API result codes: 0, 1 and 2.
 */
package com.belriria.huishenghuo.bean.http_response;

public class AppResponseCode {

	/** API接口请求失败(业务逻辑错误) */
	public static final int FAIL = 0;

	/** 请求成功 */
	public static final int SUCCESS = 1;

	/** 登录已失效 */
	public static final int INVALID = 2;

}
