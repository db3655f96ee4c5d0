// Stand-in for Baidu's auto-update SDK, a service that is not rebuilt here.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
