/*
 * Keeps one application object and publishes the most recently constructed manager through a
 * static field, so getInstance returns null until a constructor has run and the newest instance
 * after that.
 */
package com.belriria.huishenghuo.manager;

import android.app.Application;

/**
 * 程序管理类
 * 
 */
public class CoreManager<T extends Application> {
	private static CoreManager<?> sInstance;
	private T application;

	@SuppressWarnings("unchecked")
	public static <T extends CoreManager<?>> T getInstance() {
		return (T) sInstance;
	}

	public CoreManager(T context) {
		this.application = context;
		sInstance = this;
	}

	/**
	 * 获取应用
	 */
	public T getApplication() {
		return application;
	}
	
}
