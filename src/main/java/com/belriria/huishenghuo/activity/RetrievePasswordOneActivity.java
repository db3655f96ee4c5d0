/*
 * First step of password recovery. The user enters a mobile number, asks for an SMS code, then
 * submits the number and code for checking. Each network callback stores its response in a field
 * and posts a what code (GETCODE or MSG_VALIDATE) to handler. apiMessage then reads that field
 * back. A successful send starts a 60-second TimeCount that locks the get-code button, and a
 * successful check opens RetrievePasswordTwoActivity with the number in a bundle.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.utils.ValidateUtils;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码页面第一步
 */
@ContentView(R.layout.send_code_one)
public class RetrievePasswordOneActivity  extends BaseActivity {

	/**
	 * Views are bound from the send_code_one layout by xUtils injection; ly_agree is hidden in
	 * initView.
	 */
	@ViewInject(R.id.edt_validate_code)
	private EditText edt_validate_code;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.ly_agree)
	private LinearLayout ly_agree;
	

	@ViewInject(R.id.register_btn_get_code)
	private FButton register_btn_get_code;
	/**
	 * mobile carries state between steps: retrievePasswordOne overwrites it with the trimmed
	 * number, and the MSG_VALIDATE branch forwards that value to step two.
	 */
	private String mobile;
	private String code;
	
	/**
	 * Created in initView and cancelled in onDestroy, so initView must have run before the
	 * activity is destroyed.
	 */
	private TimeCount time;
	/**
	 * Each response field is written by its callback just before the matching what code is posted,
	 * and is read only in apiMessage.
	 */
	private AppResponse getCodeAppResponse;
	/**
	 * These what codes tell apiMessage which request finished, so they must stay distinct.
	 */
	private final int GETCODE = 0;
	private AppResponse retrievePasswordOneAppResponse;
	private final int MSG_VALIDATE = 1;
	@OnClick({R.id.register_btn_get_code,R.id.register_btn_next})
	protected void registerOneOnClick(View v){
		switch (v.getId()) {
		case R.id.register_btn_next:
			retrievePasswordOne();
			break;
		case R.id.register_btn_get_code:
			msgSend();
			break;
		default:
			break;
		}
	}
	/**
	 * Only the number is checked locally. The code is sent trimmed as entered, and the server
	 * response decides whether the user may continue.
	 */
	private void retrievePasswordOne() {
		mobile = et_mobile.getText().toString().trim();
		code = edt_validate_code.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			AppCommonMethod.toast("请输入手机号");
		}else if(!ValidateUtils.isMobileNO(mobile)){
			AppCommonMethod.toast("手机号格式不正确");
		}else{
			RequestParams params = new RequestParams();
			// The number goes in the query string and the code in the request body.
			params.addQueryStringParameter("mobile",mobile);
			params.addBodyParameter("code",code);
			ApiHttpUtils.doPost("https://www.shop-host.example/app/api/msg/validate", params, new IOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(AppResponse response) {
					retrievePasswordOneAppResponse = response;
					handler.sendEmptyMessage(MSG_VALIDATE);
				}
			});
			// The dialog opens after the request is queued and closes in the MSG_VALIDATE branch
			// of apiMessage.
			AppCore.getInstance().submitProgressDialogShow(this);
		}
	}
	
	/**
	 * Requests a retrieve-password SMS code. No progress dialog is shown, and the countdown is
	 * started only by apiMessage.
	 */
	private void msgSend() {
		mobile = et_mobile.getText().toString();
		if(mobile.trim().isEmpty()){
			AppCommonMethod.toast("请输入手机号");
		}else if(!ValidateUtils.isMobileNO(mobile)){
			AppCommonMethod.toast("手机号格式不正确");
		}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", mobile);
			ApiHttpUtils.doPost("https://www.shop-host.example/app/api/msg/msgSend/retrievePwd", params, new IOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(AppResponse response) {
					getCodeAppResponse = response;
					handler.sendEmptyMessage(GETCODE);
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("找回密码");
	
	}

	@Override
	protected void initView() {
		//构造CountDownTimer对象
		time = new TimeCount(60000, 1000);
		ly_agree.setVisibility(View.GONE);
		
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case GETCODE:
			// The countdown starts only on success, so after a failed send the button stays usable
			// for an immediate retry.
			if (getCodeAppResponse.getStatus() == AppResponseCode.SUCCESS) {
				AppCommonMethod.toast("验证码发送成功");
				time.start();
			} else {
				AppCommonMethod.toast(getCodeAppResponse.getMsg());
			}
			break;
		case MSG_VALIDATE:
			AppCore.getInstance().progressDialogHide();
			if(retrievePasswordOneAppResponse.getStatus()==AppResponseCode.SUCCESS){
				Bundle bundle = new Bundle();
				// mobile holds the number from the latest retrievePasswordOne call, which is the
				// one just validated.
				bundle.putString("mobile",mobile);
				AppCore.getInstance().openActivity(RetrievePasswordTwoActivity.class, bundle);
			}else{
				AppCommonMethod.toast(retrievePasswordOneAppResponse.getMsg());
			}
		default:
			break;
		}
	}
	
	/**
	 * Counts down 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left by integer
	 * division, so 45800 ms left displays 45. onFinish makes the button usable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			register_btn_get_code.setText("重新获取验证码");
			register_btn_get_code.setClickable(true);
			register_btn_get_code.setEnabled(true);
			// Restores the app colour that onTick replaced with grey.
			register_btn_get_code.setBackgroundColor(getResources().getColor(R.color.app_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick reapplies the grey, disabled state, so the button stays locked for the
			// full countdown.
			register_btn_get_code.setBackgroundColor(Color.parseColor("#B6B6D8"));
			register_btn_get_code.setClickable(false);
			register_btn_get_code.setEnabled(false);
			register_btn_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}
