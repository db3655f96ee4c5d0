/*
 * Splash screen that waits three seconds, then decides where to go. On first launch it clears the
 * isFirstStart flag and opens the guide. Otherwise it logs in automatically with the saved mobile
 * and password if the last login was at most 30 days ago, and falls back to the login screen. The
 * login callback stores the response and posts to handler. apiMessage then stores the parsed
 * member in AppCore and opens the address picker or the main screen.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppMember;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 程序启动页
 */
@ContentView(R.layout.start)
public class StartActivity extends BaseActivity {
	
	/**
	 * Read from settings in onFinish just before an automatic login.
	 */
	private String login_mobile;
	private String login_pwd;
	/**
	 * Written by the login callback and read by apiMessage.
	 */
	private AppResponse loginAppResponse;
	private String login_last_time;
	// 计时器
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three seconds with one-second ticks; only onFinish does any work.
		time = new TimeCount(3000, 1000);
		time.start();
		
	}
	

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from navigating after this screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void initHead() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void apiMessage(int what) {
		// what is ignored because the login request is the only one that posts here.
		if(loginAppResponse.getStatus()==AppResponseCode.SUCCESS){
			try {
				// getData is turned into a string and re-parsed by Gson. Any exception while
				// parsing or looking up the member falls back to the login screen.
				AppMember currentMember = ApiHttpUtils.getGson().fromJson(loginAppResponse.getData().toString(), AppMember.class);
				LogUtils.i(currentMember.toString());
				AppCore.getInstance().setCurrentMember(currentMember);
				// The key joins the member number with "area_select_area_id", so member 1001 reads
				// "1001area_select_area_id". A stored 0 or a missing key means no area has been
				// chosen yet.
				if (AppCore.getInstance().getSetting().getInt(AppCore.getInstance().getCurrentMember().getMemberNo()+"area_select_area_id", 0)==0) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFirst", true);
					AppCore.getInstance().openActivity(HomeAddressMainActivity.class,bundle);
				}else{
					AppCore.getInstance().openActivity(MainActivity.class);
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage()+"");
				AppCore.getInstance().openActivity(LoginActivity.class);
			}
		}else{
			AppCore.getInstance().openActivity(LoginActivity.class);
		}
		// Runs after every outcome, so the splash screen is removed whichever screen was opened.
		AppManager.getInstance().killActivity(StartActivity.class);
	}
	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			// Defaults to true, so a fresh install counts as the first start.
			if(AppCore.getInstance().getSetting().getBoolean("isFirstStart", true)){
				AppCore.getInstance().getSetting().putBoolean("isFirstStart", false);
				AppCore.getInstance().openActivity(GuideActivity.class);
				AppManager.getInstance().killActivity(StartActivity.class);
			}else{
				login_mobile = AppCore.getInstance().getSetting().getString("login_mobileNo", null);
				login_pwd = AppCore.getInstance().getSetting().getString("login_password", null);
				login_last_time = AppCore.getInstance().getSetting().getString("login_last_date", null);
				if(login_mobile!=null&&login_last_time!=null&&login_pwd!=null){
					Long now_date = System.currentTimeMillis();
					// The saved last-login time must be a decimal string of epoch milliseconds.
					// Age is counted in whole days, truncated: 2,669,760,000 ms is 30.9 days,
					// which gives 30 and still logs in.
					Long last_time = Long.valueOf(login_last_time);
					//一个月后要重新登录
					if((now_date-last_time)/(1000*60*60*24)<=30){
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("mobile",login_mobile);
						params.addBodyParameter("loginPwd",login_pwd);
						// StartActivity stays open here and is killed in apiMessage after the
						// response.
						ApiHttpUtils.doPost("https://www.shop-host.example/app/api/member/login", params, new IOAuthCallBack() {
							
							@Override
							public void getIOAuthCallBack(AppResponse response) {
								loginAppResponse = response;
								handler.sendEmptyMessage(0);
							}
						});				
					}else{
						AppCore.getInstance().openActivity(LoginActivity.class);
						AppManager.getInstance().killActivity(StartActivity.class);
					}
				}else{
					AppCore.getInstance().openActivity(LoginActivity.class);
					AppManager.getInstance().killActivity(StartActivity.class);
				}
			}
			
		}

		/**
		 * Nothing is shown during the wait.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			
		}
	}

}
