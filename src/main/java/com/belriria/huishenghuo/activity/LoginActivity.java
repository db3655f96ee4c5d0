/*
 * Login screen. It checks that both the mobile number and the password are filled in, then posts
 * them to the login endpoint and shows a progress dialog. The HTTP callback stores the response
 * and sends message 0 through handler, and apiMessage's case 0 then either shows the server's
 * error message or parses the member. After a successful login, it saves the credentials and the
 * login time, opens the address picker if this member has no saved area (otherwise MainActivity),
 * and closes the login screen.
 */
package com.belriria.huishenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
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

@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	private String mobile;
	private String pwd;
	/**
	 * Written by the HTTP callback before it sends message 0, and read in apiMessage.
	 */
	private AppResponse loginAppResponse;

	@OnClick({ R.id.btn_login, R.id.btn_register, R.id.btn_retrieve_password, R.id.contact_us })
	protected void loginOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			mobile = et_mobile.getText().toString().trim();
			pwd = et_password.getText().toString().trim();
			// Both values were already trimmed, so input made only of whitespace counts as empty.
			if (mobile.trim().isEmpty()) {
				AppCommonMethod.toast("请输入手机号");
			} else if (pwd.trim().isEmpty()) {
				AppCommonMethod.toast("请输入密码");
			} else {
				RequestParams params = new RequestParams();
				// The mobile number goes in the query string and the password in the request body.
				params.addQueryStringParameter("mobile", mobile);
				params.addBodyParameter("loginPwd", pwd);
				ApiHttpUtils.doPost("https://www.app-service.example/app/api/member/login", params, new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						// Stored before the message is sent, so apiMessage sees this response.
						loginAppResponse = appResponse;
						handler.sendEmptyMessage(0);
					}
				});
				// The dialog is hidden in each branch of apiMessage, including the exception path.
				AppCore.getInstance().loginProgressDialogShow(this);
			}
			break;
		case R.id.btn_register:
			AppCore.getInstance().openActivity(RegisterOneActivity.class);
			break;
		case R.id.btn_retrieve_password:
			AppCore.getInstance().openActivity(RetrievePasswordOneActivity.class);
			break;
		case R.id.contact_us:
			AppCore.getInstance().openActivity(MyContactUsActivity.class);
			break;
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initHead() {
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 0:
			if (loginAppResponse.getStatus() != AppResponseCode.SUCCESS) {
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(loginAppResponse.getMsg());
			} else {
				try {
					// The response data is turned into a string and parsed by Gson into an
					// AppMember.
					AppMember currentMember = ApiHttpUtils.getGson().fromJson(loginAppResponse.getData().toString(),
							AppMember.class);
					AppCore.getInstance().setCurrentMember(currentMember);
					AppCore.getInstance().getSetting().putString("login_mobileNo", mobile);
					AppCore.getInstance().getSetting().putString("login_password", pwd);
					// The login time is stored as a string of epoch milliseconds.
					AppCore.getInstance().getSetting()
							.putString("login_last_date", System.currentTimeMillis() + "");
					AppCore.getInstance().progressDialogHide();
					// no area chosen yet for this member: ask for the address first
					if (AppCore.getInstance().getSetting()
							.getInt(AppCore.getInstance().getCurrentMember().getMemberNo() + "area_select_area_id", 0) == 0) {
						Bundle bundle = new Bundle();
						// isFirst true makes HomeAddressMainActivity hide its back button and open
						// MainActivity after the user saves.
						bundle.putBoolean("isFirst", true);
						AppCore.getInstance().openActivity(HomeAddressMainActivity.class, bundle);
					}else{
						AppCore.getInstance().openActivity(MainActivity.class);
					}
					AppManager.getInstance().killActivity(LoginActivity.class);
				} catch (Exception e) {
					LogUtils.e(e.getMessage() + "");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast(getResources().getString(R.string.app_exception));
				}
			}
			break;
		}
	};

}
