/*
 * Holds app-wide state and helpers behind one instance reached through getInstance. That state
 * covers the logged-in member, cart count, settings, an image loader, a lazily built database
 * helper, cached screen size and a device identifier. The database helper, identifier and screen
 * size are built on first request and reused after that. One progress dialog is shared by every
 * progressDialogShow variant until progressDialogHide clears it, and one dialog field is shared by
 * the call, switch-user and session-timeout prompts. The logout prompts open LoginActivity, close
 * other screens and clear the saved login values; checkAppVersion fetches version data and passes
 * it to UpdateManager.
 */
package com.belriria.huishenghuo.application;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.bean.http_response.AppMember;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.manager.CoreManager;
import com.belriria.huishenghuo.update.UpdateManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.utils.ImageLoader;
import com.belriria.huishenghuo.utils.NetUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AppCore extends CoreManager<AppApplication> {

	/**
	 * Built once by getOnlyUUID and reused for the rest of the process.
	 */
	private String onlyUUID;//唯一识别号
	/**
	 * Created on first use in getDbUtils.
	 */
	private DbUtils dbHelper;
	private AppMember currentMember;//当前用户
	/**
	 * Zero means not yet measured; getScreenWidth and getScreenHeight fill these on first call.
	 */
	private int screenWidth = 0;//屏幕宽度
	private int screenHeight = 0;//屏幕高度
	
	//购物车
	private int cart_num = 0;
	
	/**
	 * Shared by both progressDialogShow overloads and their wrappers; null means a new dialog will
	 * be built on the next show.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Reused by callMobile, appLogout and appSessionErrorLogout; each call replaces the previous
	 * dialog stored here.
	 */
	private AlertDialog callMobileDialog;
	
	private AppSetting setting = new AppSetting();
	/**
	 * Field initializers run after super(application) has returned, so getApplication already
	 * works here and in the animation fields below.
	 */
	private ImageLoader imageLoader = new ImageLoader(getApplication());
	
	//初始化动画
	public Animation slideLeftIn = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_right_in);
	public Animation slideLeftOut = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_left_out);
	public Animation slideRightIn = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_left_in);
	public Animation slideRightOut = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_right_out);
	
	
	public static AppCore getInstance() {
        // The cast relies on the registered core instance being an AppCore, as AppApplication
        // creates it.
        return (AppCore) CoreManager.getInstance();
    }
	
	public AppCore(AppApplication application) {
		super(application);
		FinalBitmap.create(getApplication());
	}

	public AppSetting getSetting() {
		return setting;
	}
	
	public DbUtils getDbUtils() {
		if (dbHelper == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating a helper.
			synchronized (DbUtils.class) {
				if (dbHelper == null) {
					dbHelper = DbUtils.create(getApplication());
				}
			}
		}
		return dbHelper;
	}

	public AppMember getCurrentMember() {
		return currentMember;
	}

	public void setCurrentMember(AppMember currentMember) {
		this.currentMember = currentMember;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public int getCart_num() {
		return cart_num;
	}

	public void setCart_num(int cart_num) {
		this.cart_num = cart_num;
	}

	public String getOnlyUUID(){
		if(onlyUUID == null){
			// Requires the phone service; the result is derived once and cached in onlyUUID.
			final TelephonyManager tm = (TelephonyManager) getApplication().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	    	final String tmDevice, tmSerial, androidId;
	    	// Concatenating with "" turns a null result into the text "null", so hashCode below
	    	// never meets a null.
	    	tmDevice = "" + tm.getDeviceId();
	    	tmSerial = "" + tm.getSimSerialNumber();
	    	androidId = "" + Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
	    	// The high 64 bits are the Android ID hash, and the low 64 bits are the device-id hash
	    	// shifted into the upper half plus the SIM serial hash in the lower half. The mask
	    	// keeps a negative serial hash from sign-extending: a hash of -1 becomes
	    	// 0x00000000FFFFFFFF instead of all ones, which would wipe out the device bits.
	    	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
	    	onlyUUID = deviceUuid.toString();
		}
		return onlyUUID;
	}
	
	public String getAppVersion() {
		String version = null;
		try {
			PackageManager packageManager = getApplication().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
			version = packInfo.versionName;
		}catch (PackageManager.NameNotFoundException e) {
			AppCommonMethod.handleException(e);
			LogUtils.e(""+e.getMessage());
		}
		// Returns null when the package lookup fails, so callers must allow for a missing version
		// name.
		return version;
	}
	
	public int getVersionCode(){
    	int versionCode = 0;
    	try {
    	    versionCode = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
    	} catch(PackageManager.NameNotFoundException e) {
    	    e.printStackTrace();
    	}
    	// Returns 0 when the package lookup fails.
    	return versionCode;
     }
	
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getApplication(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// The start goes through the application context rather than an Activity, which Android
		// only allows with NEW_TASK set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}
	
	public boolean isNetworkConnected() {        
		return NetUtils.isNetworkConnected(getApplication());
	}
	
	/**
	 * 拨打电话
	 */
	  public void callMobile(Context context, final String mobileNo) {
          LogUtils.i(mobileNo);
          // Button roles are swapped against their labels: the positive button, labelled cancel,
          // only dismisses, and the negative button, labelled confirm, places the call.
          callMobileDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
              .setMessage("确定拨打电话?").setPositiveButton("取消",new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                      callMobileDialog.dismiss();
                  }
              }).setNegativeButton("确定",new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                      // ACTION_CALL dials straight away instead of opening the dialer, which needs
                      // the CALL_PHONE permission.
                      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNo));
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      getApplication().startActivity(intent);
                  }
              }).create();
          callMobileDialog.setCancelable(false);
          callMobileDialog.show();
      }
	
	public void progressDialogShow(Context context,int resource_id) {
		// The dialog is built with the context of the first caller and reused by later calls until
		// progressDialogHide clears it, even if those calls pass another context.
		if(progressDialog==null){
			progressDialog =new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setTitle(null);
			progressDialog.setCanceledOnTouchOutside(false);
			//设置对话框不可取消
			progressDialog.setCancelable(false);
		}
		// Each call swaps in the new message and shows the same dialog again.
		progressDialog.setMessage(getApplication().getResources().getString(resource_id));
		progressDialog.show();
	}
	
	public void progressDialogShow(Context context, String content) {
		if(progressDialog==null){
			progressDialog =new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setTitle(null);
			progressDialog.setCanceledOnTouchOutside(false);
			//设置对话框不可取消
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(content);
		progressDialog.show();
	}
	
	/** 登陆进度条*/
    public void loginProgressDialogShow(Context context) {
    	progressDialogShow(context,R.string.login_loading);
	}
    
    /** 提交数据进度条*/
    public void submitProgressDialogShow(Context context) {
    	progressDialogShow(context,R.string.submit_loading);
    }
    
    /** 更新数据进度条*/
    public void updateProgressDialogShow(Context context) {
    	progressDialogShow(context,R.string.update_loading);
    }
    
    /** 读取数据进度条*/
    public void loadDataProgressDialogShow(Context context) {
    	progressDialogShow(context,R.string.loaddata_loading);
    }
    
    /** 删除数据进度条*/
    public void loadDeleteProgressDialogShow(Context context) {
    	progressDialogShow(context,R.string.loaddelete_loading);
    }
	
    public void progressDialogHide() {
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Clearing the field makes the next show build a fresh dialog tied to the context
			// passed then.
			progressDialog=null;
		}
	}
    
    /**
	 * 显示切换用户对话框
	 * @param context
	 */
    public void appLogout(final Context context) {
		// Closes any progress dialog still showing before the confirmation appears.
		progressDialogHide();
		callMobileDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
            .setMessage("确认要切换用户?").setPositiveButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                	callMobileDialog.dismiss();
                }
            }).setNegativeButton("确认",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                	// Confirming opens the login screen, closes the remaining activities, then
                	// blanks the saved mobile number, password and last login date.
                	AppCore.getInstance().openActivity(LoginActivity.class);
            		AppManager.getInstance().killAllToLoginActivity();
            		AppCore.getInstance().getSetting().putString("login_mobileNo",null);
            		AppCore.getInstance().getSetting().putString("login_password",null);
            		AppCore.getInstance().getSetting().putString("login_last_date",null);
                }
            }).create();
		callMobileDialog.setCancelable(false);
		callMobileDialog.show();
	}
	
	/**
     * 回话超时,需重新登陆
     */
    public void appSessionErrorLogout(final Context context) {
    	// Shows a single confirm button and can't be cancelled, so the user is always led back to
    	// login.
    	progressDialogHide();
    	callMobileDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
	        .setMessage("与服务器连接超时,请重新登录").setNegativeButton("确定",new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface arg0, int arg1) {
	            	AppCore.getInstance().openActivity(LoginActivity.class);
		    		AppManager.getInstance().killAllToLoginActivity();
		    		AppCore.getInstance().getSetting().putString("login_mobileNo",null);
		    		AppCore.getInstance().getSetting().putString("login_password",null);
		    		AppCore.getInstance().getSetting().putString("login_last_date",null);
	            }
	        }).create();
    	callMobileDialog.setCancelable(false);
    	callMobileDialog.show();
	}
    
    @SuppressWarnings("deprecation")
	public int getScreenWidth(){
    	// Measured only on the first call; later calls return that first reading.
    	if(screenWidth == 0){
    		DisplayMetrics dm = new DisplayMetrics();
    		WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
    		wm.getDefaultDisplay().getMetrics(dm);
    		screenWidth = dm.widthPixels;
    	}
    	return screenWidth;
    }
    
    @SuppressWarnings("deprecation")
	public int getScreenHeight(){
    	// Like getScreenWidth, this caches the height from the first measurement.
    	if(screenHeight == 0){
    		DisplayMetrics dm = new DisplayMetrics();
    		WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
    		wm.getDefaultDisplay().getMetrics(dm);
    		screenHeight = dm.heightPixels;
    	}
    	return screenHeight;
    }
    
    public void checkAppVersion(final Context context){
    	// Sends the request with no parameters and reacts only in the callback; statuses other
    	// than SUCCESS are ignored.
    	ApiHttpUtils.doPost("https://www.app-server.example/huishenghuo/api/checkAppVersion", null, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				if(appResponse.getStatus() == AppResponseCode.SUCCESS){
					try {
						UpdateManager updateManager = new UpdateManager(context);
						// The response data must be a JSON object with force, versionCode and
						// downloadUrl. A missing key or bad JSON throws, which is logged below and
						// skips the update check.
						JSONObject object = new JSONObject(appResponse.getData());
						updateManager.checkUpdate(object.getInt("force"), object.getInt("versionCode"), object.getString("downloadUrl"));
					} catch (Exception e) {
						LogUtils.e(e.getMessage() + "");
					}
				}
			}
		});
    }
    
}
