/*
 * Handles the second registration step: nickname, password twice and sex, plus the mobile number
 * and code passed from RegisterOneActivity. Submitting validates the fields locally, then posts
 * the registration and shows a progress dialog. The callback stores the response and posts message
 * 0. apiMessage then parses the returned member, makes it the current member and saves the login
 * number, password and time in settings. Finally it opens HomeAddressMainActivity with isFirst set
 * to true and closes both registration screens.
 */
package com.belriria.huishenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.MemberType;
import com.belriria.huishenghuo.bean.enums.Sex;
import com.belriria.huishenghuo.bean.http_response.AppMember;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(value = R.layout.set_password_two)
public class RegisterTwoActivity extends BaseActivity {
	
	@ViewInject(R.id.edt_pwd)
	private EditText edt_pwd;
	@ViewInject(R.id.edt_config_pwd)
	private EditText edt_config_pwd;
	@ViewInject(R.id.nickname_ly)
	private LinearLayout nickname_ly;
	@ViewInject(R.id.edt_nickname)
	private EditText edt_nickname;
	@ViewInject(R.id.sex_ly)
	private LinearLayout sex_ly;
	@ViewInject(R.id.radiogroup_sex)
	private RadioGroup radiogroup_sex;
	@ViewInject(R.id.radiogroup_man)
	private RadioButton radiogroup_man;
	@ViewInject(R.id.radiogroup_woman)
	private RadioButton radiogroup_woman;
	
	private String pwd;
	private String configPwd;
	private String nickname;
	private String mobile;
	private String code;
	/**
	 * Defaults to MALE; only the radio-group listener set in initView changes it.
	 */
	private Sex sexType = Sex.MALE;
	private AppResponse registerTwoAppResponse;
	
	@OnClick({ R.id.register_btn_submit })
	protected void mainOnClick(View view) {
		switch (view.getId()) {
			case R.id.register_btn_submit:
				
				pwd = edt_pwd.getText().toString().trim();
				configPwd = edt_config_pwd.getText().toString().trim();
				nickname = edt_nickname.getText().toString().trim();
				
				// Checks run in order: nickname, password, minimum length, confirmation, match. A
				// five-character password such as "abc12" fails the length check.
				if (nickname.trim().isEmpty()) {
					AppCommonMethod.toast("请输入昵称");
				} else if (pwd.trim().isEmpty()) {
					AppCommonMethod.toast("请输入密码");
				} else if (pwd.trim().length() < 6) {
					AppCommonMethod.toast("密码长度至少6位");
				} else if (configPwd.trim().isEmpty()) {
					AppCommonMethod.toast("请输入重复密码");
				} else if (!pwd.equals(configPwd)) {
					AppCommonMethod.toast("两次输入密码不一致");
				} else {
					
					RequestParams params = new RequestParams();
					// The password and code go as body parameters; mobile, nickname, member type,
					// sex and source go as query parameters.
					params.addQueryStringParameter("mobile", mobile);
					params.addBodyParameter("password", configPwd);
					params.addBodyParameter("code", code);
					params.addQueryStringParameter("nickname", nickname);
					params.addQueryStringParameter("memberType",
							MemberType.common.toString());
					params.addQueryStringParameter("sex", sexType.toString());
					params.addQueryStringParameter("registerSrc", "ANDROID");
					
					ApiHttpUtils.doPost("https://www.shop-host.example/huishenghuo/api/member/regist", params,
							new IOAuthCallBack() {
								
								@Override
								public void getIOAuthCallBack(AppResponse result) {
									registerTwoAppResponse = result;
									// Message 0 is handled by case 0 in apiMessage.
									handler.sendEmptyMessage(0);
								}
							});
					AppCore.getInstance().submitProgressDialogShow(this);
				}
				
				break;
			
			default:
				break;
		}
		
	}
	
	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("设置信息");
	}
	
	private void getExtraData() {
		// Filled from the bundle RegisterOneActivity puts under the keys "mobile" and "code".
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
	}
	
	@Override
	protected void initView() {
		// Extras are read before the submit button can be used, so mobile and code are set by the
		// time a request is built.
		getExtraData();
		nickname_ly.setVisibility(View.VISIBLE);
		sex_ly.setVisibility(View.VISIBLE);
		radiogroup_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int arg1) {
				// arg1 is the checked button's id; any id other than the two known buttons leaves
				// sexType unchanged.
				if (arg1 == radiogroup_man.getId()) {
					sexType = Sex.MALE;
				} else if (arg1 == radiogroup_woman.getId()) {
					sexType = Sex.FEMALE;
				}
			}
		});
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
			case 0:
				// Hidden first so the dialog closes even when the status check below breaks out
				// with only a toast.
				AppCore.getInstance().progressDialogHide();
				if (registerTwoAppResponse.getStatus() != AppResponseCode.SUCCESS) {
					AppCommonMethod.toast(registerTwoAppResponse.getMsg());
					break;
				}
				try {
					// The response data is turned into a string before Gson parses it into the
					// member; any exception goes to the catch branch.
					AppMember currentMember = ApiHttpUtils.getGson().fromJson(
							registerTwoAppResponse.getData().toString(),
							AppMember.class);
					AppCore.getInstance().setCurrentMember(currentMember);
					
					// These settings keys hold the login number, the password and the registration
					// time in milliseconds as a string.
					AppCore.getInstance().getSetting()
							.putString("login_mobileNo", mobile);
					AppCore.getInstance().getSetting()
							.putString("login_password", pwd);
					AppCore.getInstance()
							.getSetting()
							.putString("login_last_date",
									System.currentTimeMillis() + "");
					
					AppCore.getInstance().progressDialogHide();
					
					Bundle bundle = new Bundle();
					// The home-address screen receives isFirst set to true.
					bundle.putBoolean("isFirst", true);
					AppCore.getInstance().openActivity(
							HomeAddressMainActivity.class, bundle);
					// Removes both registration screens after opening the next one, so neither
					// remains in the activity stack.
					AppManager.getInstance().killActivity(this);
					AppManager.getInstance().killActivity(
							RegisterOneActivity.class);
				} catch (Exception e) {
					LogUtils.e(e.getMessage() + "");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast(getResources().getString(
							R.string.app_exception));
					
				}
				
				break;
			
			default:
				break;
		}
	}
}
