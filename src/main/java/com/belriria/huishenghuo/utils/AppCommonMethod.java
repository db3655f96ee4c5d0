/*
 * Gathers helpers that reach the Application through AppCore: preference access, a single reused
 * toast, dp/px conversion, and money conversion between fen and yuan. The money methods catch
 * parse errors and return a default instead of throwing.
 */
package com.belriria.huishenghuo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.belriria.huishenghuo.application.AppCore;

import java.text.DecimalFormat;

public class AppCommonMethod {
	
	/**
	 * MODE_PRIVATE limits the preferences file to this app.
	 */
	public static SharedPreferences getSharedPreferences(String prefKey) {
		return getApp().getSharedPreferences(prefKey, Context.MODE_PRIVATE);
	}

	public static Application getApp() {
		// Works only after AppCore's instance has been constructed with its application.
		return AppCore.getInstance().getApplication();
	}

	/**
	 * One toast is shared by every call, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private static Toast toast;

	/**
	 * 显示信息（短）
	 * @param resId
	 */
	public static void toast(int resId) {
		toast(getApp().getApplicationContext().getText(resId));
	}

	/**
	 * 显示信息（短）
	 * @param message
	 */
	public static void toast(CharSequence message) {
		if (null == toast) {
			toast = Toast.makeText(getApp().getApplicationContext(),
					message, Toast.LENGTH_SHORT);
		} else if (Build.VERSION.SDK_INT >= 16) {
			toast.cancel();
			toast = Toast.makeText(getApp().getApplicationContext(),
					message, Toast.LENGTH_SHORT);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(message);
		}

		toast.show();
	}

	public static void handleException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 *
	 * @param pxValue
	 *            （DisplayMetrics类中属性density）
	 * @return
	 */
	public static int Px2Dp(float pxValue) {
		float scale = getApp().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value, e.g. 3 px at density 2.0
		// gives 1.5 + 0.5 = 2 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 *
	 * @param dpValue
	 *            （DisplayMetrics类中属性density）
	 * @return
	 */
	public static int Dp2Px(float dpValue) {
		float scale = getApp().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Same rounding the other way, e.g. 10 dp at density 1.5 gives 15 + 0.5, cast to 15 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 分转元
	 * @param fen 目标金额字符串(单位分，格式1000)
	 * @return 返回格式：10.00
	 */
    public static String fenToYuan(String fen){
        String i = "0";
        try{
            // "1000" becomes 10.0, then format gives "10.00"; a null or non-numeric input leaves
            // "0", without decimals.
            i = format(Double.valueOf(fen) / 100 + "");
        }catch(Exception e){
            
        }
        return i;
    }
	
	/**
	 * 元格式转换
	 * @param yuan 目标金额字符串(格式1000)
	 * @return 返回格式：1000.00
	 */
    public static String format(String yuan){
        String o = "0.00";
        try{
            DecimalFormat df = new DecimalFormat("0.00");
            // DecimalFormat rounds half-even and follows the default locale, so "1000" gives
            // "1000.00"; unparsable input returns "0.00".
            o = df.format(Double.valueOf(yuan));
        }catch(Exception e){}
        return o;
    }
	
    /**
     * 元转分
     * @param yuan 目标金额(单位元，如10.00)
     * @return 返回格式：1000
     */
    public static Integer yuanToFen(double yuan){
        Integer i = 0;
        try{
            DecimalFormat df = new DecimalFormat("0");
            // 10.5 becomes 1050.0, formatted as "1050" and parsed to 1050; an amount whose fen
            // value exceeds the int range makes Integer.valueOf throw, and 0 is returned.
            i = Integer.valueOf(df.format(Double.valueOf(yuan * 100)));
        }catch(Exception e){}
        return i;
    }
}
