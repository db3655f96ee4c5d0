/*
 * Handles the first registration step: a mobile number, an SMS code and acceptance of the service
 * terms. The get-code button validates the number and requests an SMS. A success response starts a
 * 60-second TimeCount that disables the button and counts down on it. The next button checks the
 * number and the agreement flag, then asks the server to validate the code. When the server
 * accepts it, the mobile number and code go in a bundle to RegisterTwoActivity. Both network
 * callbacks store their response in a field and post a message code that apiMessage handles.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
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

@ContentView(value = R.layout.send_code_one)
public class RegisterOneActivity extends BaseActivity {
	
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.edt_validate_code)
	private EditText edt_validate_code;
	@ViewInject(R.id.register_btn_get_code)
	private FButton register_btn_get_code;
	@ViewInject(R.id.ly_agree)
	private LinearLayout ly_agree;
	@ViewInject(R.id.cb_agree_term)
	private ImageView cb_agree_term;
	
	/**
	 * Written by both msgSend and registerOne; whichever ran last supplies the value forwarded to
	 * the next step.
	 */
	private String mobile;
	private String code;
	private AppResponse getCodeAppResponse;
	private AppResponse registerOneAppResponse;
	/**
	 * Created in initView and cancelled in onDestroy, so initView must have run before the
	 * activity is destroyed.
	 */
	private TimeCount time;
	
	/**
	 * Handler message codes; each one selects its branch in apiMessage.
	 */
	private final int GETCODE = 0x00;
	private final int MSG_VALIDATE = 0x01;
	/**
	 * Starts false, so the terms must be ticked explicitly before registerOne will submit.
	 */
	private boolean agree_flag = false;
	
	@Override
	protected void onDestroy() {
		// Cancelling first stops pending ticks from updating the button once the screen is being
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("注册");
	}
	
	@Override
	protected void initView() {
		// 60,000 ms in total with a tick every 1,000 ms, so the button counts down about once a
		// second for a minute.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		
		ly_agree.setVisibility(View.VISIBLE);
		// On first setup agree_flag is still false, so this shows the unchecked image.
		if (agree_flag)
			cb_agree_term.setImageBitmap(AppCore
					.getInstance()
					.getImageLoader()
					.readBitMap(RegisterOneActivity.this,
							R.drawable.check_on));
		else
			cb_agree_term.setImageBitmap(AppCore
					.getInstance()
					.getImageLoader()
					.readBitMap(RegisterOneActivity.this,
							R.drawable.check_off));
		
	}
	
	@OnClick({ R.id.register_btn_get_code, R.id.cb_agree_term,
			R.id.tv_register_two_web, R.id.register_btn_next })
	protected void registerOneOnClick(View view) {
		switch (view.getId()) {
			case R.id.register_btn_get_code:
				msgSend();
				break;
			case R.id.cb_agree_term:
				// Each tap flips the flag and swaps the checkbox image to match.
				if (agree_flag) {
					agree_flag = false;
					cb_agree_term.setImageBitmap(AppCore
							.getInstance()
							.getImageLoader()
							.readBitMap(RegisterOneActivity.this,
									R.drawable.check_off));
				} else {
					agree_flag = true;
					cb_agree_term.setImageBitmap(AppCore
							.getInstance()
							.getImageLoader()
							.readBitMap(RegisterOneActivity.this,
									R.drawable.check_on));
				}
				break;
			case R.id.tv_register_two_web:
				dialogShow();
				break;
			case R.id.register_btn_next:
				registerOne();
				
				break;
			
			default:
				break;
		}
	}
	
	private void dialogShow() {
		
		View myView = getLayoutInflater().inflate(R.layout.service_terms, null);
		final WebView mWebView = (WebView) myView
				.findViewById(R.id.webview_terms);
		// Turns on JavaScript and sets the GBK text encoding for the local terms page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("webview", "url = " + url);
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error falls back to the bundled terms page.
				mWebView.loadUrl("file:///android_asset/service_terms.html");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("onPageStarted", url);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("onPageFinished", url);
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl("file:///android_asset/service_terms.html");
		
		// The button has an empty listener; AlertDialog buttons close the dialog themselves, so it
		// only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(this).setView(myView)
				.setTitle("汇生活注册服务条款")
				.setNegativeButton("确  认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						
					}
				}).create();
		dialog.show();
	}
	
	// 注册下一步条件
	private void registerOne() {
		mobile = et_mobile.getText().toString().trim();
		code = edt_validate_code.getText().toString().trim();
		
		if (TextUtils.isEmpty(mobile)) {
			AppCommonMethod.toast("请输入手机号");
		} else if (!ValidateUtils.isMobileNO(mobile)) {
			AppCommonMethod.toast("手机号格式不正确");
		} else if (!agree_flag) {
			AppCommonMethod.toast("请同意并接受《注册服务条款》");
			
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", mobile);
			// The mobile number goes as a query parameter and the code as a body parameter.
			params.addBodyParameter("code", code);
			
			ApiHttpUtils.doPost("https://www.shop-host.example/huishenghuo/api/msg/validate", params,
					new IOAuthCallBack() {
						
						@Override
						public void getIOAuthCallBack(AppResponse result) {
							registerOneAppResponse = result;
							handler.sendEmptyMessage(MSG_VALIDATE);
						}
					});
			// The submit dialog is hidden in the MSG_VALIDATE branch of apiMessage whatever the
			// outcome.
			AppCore.getInstance().submitProgressDialogShow(this);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void msgSend() {
		// The emptiness check uses the trimmed text, but the untrimmed value is validated and
		// sent.
		mobile = et_mobile.getText().toString();
		if (mobile.trim().isEmpty()) {
			AppCommonMethod.toast("请输入手机号");
		} else {
			if (!ValidateUtils.isMobileNO(mobile)) {
				AppCommonMethod.toast("手机号格式不正确");
			} else {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("mobile", mobile);
				// No progress dialog here; the only feedback is the toast posted from apiMessage.
				ApiHttpUtils.doPost("https://www.shop-host.example/huishenghuo/api/msg/msgSend/regist", params,
						new IOAuthCallBack() {
							
							@Override
							public void getIOAuthCallBack(AppResponse result) {
								getCodeAppResponse = result;
								handler.sendEmptyMessage(GETCODE);
							}
						});
			}
		}
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
			case GETCODE:
				if (getCodeAppResponse.getStatus() == AppResponseCode.SUCCESS) {
					AppCommonMethod.toast("验证码发送成功");
					// The countdown starts only on success, so after a failed send the button
					// stays clickable for an immediate retry.
					time.start();
				} else {
					AppCommonMethod.toast(getCodeAppResponse.getMsg());
				}
				break;
			case MSG_VALIDATE:
				// Hidden before the status check so the dialog closes on both success and failure.
				AppCore.getInstance().progressDialogHide();
				if (registerOneAppResponse.getStatus() == AppResponseCode.SUCCESS) {
					Bundle bundle = new Bundle();
					// These bundle keys are the ones RegisterTwoActivity reads back from its
					// intent extras.
					bundle.putString("mobile", mobile);
					bundle.putString("code", code);
					AppCore.getInstance().openActivity(
							RegisterTwoActivity.class, bundle);
				} else {
					AppCommonMethod.toast(registerOneAppResponse.getMsg());
				}
				break;
			default:
				break;
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		@SuppressLint("NewApi")
		public void onFinish() {// 计时完毕时触发
			// Restores the button's label, clickability and app colour once the 60 seconds run
			// out.
			register_btn_get_code.setText("重新获取验证码");
			register_btn_get_code.setClickable(true);
			register_btn_get_code.setEnabled(true);
			register_btn_get_code.setBackgroundColor(getResources().getColor(
					R.color.app_color));
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disables the button again on every tick.
			register_btn_get_code.setBackgroundColor(Color.parseColor("#B6B6D8"));
			register_btn_get_code.setClickable(false);
			register_btn_get_code.setEnabled(false);
			// Integer division truncates: 45,999 ms remaining shows 45.
			register_btn_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}
