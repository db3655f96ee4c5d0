/*
 * Callback that receives an authorization result as an AppResponse.
 */
package com.belriria.huishenghuo.utils;

import com.belriria.huishenghuo.bean.http_response.AppResponse;

public interface IOAuthCallBack {
	/**授权结果返回**/
	void getIOAuthCallBack(AppResponse appResponse);
}
