/*
 * Tracks the app's live activities on one static stack so any screen can find the current one,
 * close one or more by instance or class, close everything except login, or quit the app.
 * addActivity must run before any other call, because the stack is created lazily there and every
 * other method reads it directly. Kill methods remove an activity from the stack before finishing
 * it, and most of them catch and log any error instead of throwing.
 */
package com.belriria.huishenghuo.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {
	/**
	 * Null until the first addActivity; stackSize, getStack, getTopActivity and getActivityByClass
	 * throw NullPointerException before that.
	 */
	private static Stack<Activity> mActivityStack;
	private static AppManager appMManager = new AppManager();
	private AppManager(){

	}
	/**
	 * 单一实例
	 */
	public static AppManager getInstance(){
		if(appMManager==null){
			appMManager = new AppManager();
		}
		return appMManager;
	}
	public static int stackSize(){
		return mActivityStack.size();
	}
	public static Stack<Activity> getStack(){
		return mActivityStack;
	}
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity){
		if(mActivityStack == null){
			mActivityStack = new Stack<Activity>();
		}
		mActivityStack.add(activity);
	}
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity getTopActivity(){
		// Throws NoSuchElementException when the stack is empty.
		return mActivityStack.lastElement();
	}

	/**
	 * 查找栈中是否存在指定的Activity
	 */
	public Activity getActivityByClass(Class<?> cls){
		Activity return_activity = null;
		// Scans from the bottom, so when several instances of the class exist the oldest one is
		// returned; null when none match.
		for (Activity activity : mActivityStack) {
			if(activity.getClass().equals(cls) ){
				return_activity = activity;
				break;
			}
		}
		return return_activity;
	}
	/**
	 * 杀死Activity（获取当前Activity）
	 */
	public void killTopActivity(){
		try {
			// An empty stack throws here, and the catch below turns that into a log entry.
			Activity activity = mActivityStack.lastElement();
			killActivity(activity);
		} catch (Exception e) {
			AppCommonMethod.handleException(e);
			LogUtils.e(e.getMessage()+"");
		}

	}
	/**
	 * 杀死指定的Activity
	 */
	public void killActivity(Activity activity){
		if(activity != null){
			try {
				// Removing first keeps the stack free of finished activities even if finish
				// throws.
				mActivityStack.remove(activity);
				activity.finish();
			} catch (Exception e) {
				AppCommonMethod.handleException(e);
				LogUtils.e(e.getMessage()+"");
			}
		}
	}

	/**
	 * 杀死除登录页外的所有Activity
	 */
	public void killAllToLoginActivity(){
		try {
			// A kill shifts the later entries down, so i steps back and size is reread; e.g.
			// [Main, Login, Detail]: Main goes, i is 0 again on [Login, Detail]; Login stays;
			// Detail goes at i 1 and the loop ends with only Login left.
			for (int i = 0, size = mActivityStack.size(); i < size; i++){
				if (null != mActivityStack.get(i)){
					Class cls = mActivityStack.get(i).getClass();
					if(LoginActivity.class!=cls){
						killActivity(mActivityStack.get(i));
						i--;
						size = mActivityStack.size();
					}
				}
			}
		} catch (Exception e) {
			AppCommonMethod.handleException(e);
			LogUtils.e(e.getMessage()+"");
		}
	}
	/**
	 * 杀死Activity（指定类名的Activity）
	 */
	public void killActivity(Class<?> cls){
		try {
			// Iterates over a copy because killActivity removes from the stack, which would break
			// iteration over the stack itself.
			for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
				if(activity.getClass().equals(cls) ){
					killActivity(activity);
				}
			}
		} catch (Exception e) {
			AppCommonMethod.handleException(e);
			LogUtils.e( e.getMessage()+"");
		}
	}

	/**
	 * 杀死所有Activity
	 */
	public void killAllActivity(){
		try {
			// Nothing is removed during the loop, so the index stays valid; the single clear
			// afterwards empties the stack.
			for (int i = 0,size = mActivityStack.size(); i < size; i++){
				if (null != mActivityStack.get(i)){
					mActivityStack.get(i).finish();
				}
			}
			mActivityStack.clear();
		} catch (Exception e) {
			AppCommonMethod.handleException(e);
			LogUtils.e(e.getMessage()+"");
		}
	}

	/**
	 * Finishes every tracked activity, asks the system to restart this package, then ends the
	 * process; any exception along the way is swallowed silently.
	 */
	public void AppExit(Context context) {
		try {
			killAllActivity();
			ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
