/*
 * Application entry point that turns off xUtils info and error logging, creates the AppCore
 * singleton, and sets the default font for Calligraphy.
 */
package com.belriria.huishenghuo.application;

import android.app.Application;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.calligraphy.CalligraphyConfig;
import com.lidroid.xutils.util.LogUtils;

public class AppApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//关闭LOG输出
		LogUtils.allowI = false;
		LogUtils.allowE = false;
		
		// The new AppCore isn't stored here; callers reach it through AppCore.getInstance, so this
		// must run before any screen or adapter uses it.
		new AppCore(this);
		//设置全局字体
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/MHGBMU.TTF").setFontAttrId(R.attr.fontPath).build());
		
	}

}
