// Stand-in for Baidu's auto-update SDK, a service that is not rebuilt here: it finds no update
// and reports the check complete.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
