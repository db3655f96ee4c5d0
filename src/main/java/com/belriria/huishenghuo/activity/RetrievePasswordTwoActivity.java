/*
 * Second step of password recovery. It takes the mobile number passed from step one, checks the
 * new password against its confirmation, and posts them to the retrievePwd endpoint. The callback
 * stores the response and posts what code 0. apiMessage then hides the progress dialog and, on
 * success, closes both recovery screens through AppManager.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.set_password_two)
public class RetrievePasswordTwoActivity extends BaseActivity {
	/**
	 * Views are injected from the set_password_two layout; the nickname and sex rows are hidden in
	 * initView.
	 */
	@ViewInject(R.id.edt_pwd)
	private EditText edt_pwd;
	
	@ViewInject(R.id.edt_config_pwd)
	private EditText edt_config_pwd;
	@ViewInject(R.id.nickname_ly)
	private LinearLayout nickname_ly;
	@ViewInject(R.id.sex_ly)
	private LinearLayout sex_ly;
	
	/**
	 * Read from the "mobile" extra in initView; it is null if the extra is missing.
	 */
	private String mobile;
	private String pwd;
	private String configPwd;
	private AppResponse retrievePasswordTwoAppResponse;

	@OnClick({ R.id.register_btn_submit })
	protected void register_btn_submitOnClick(View v) {
		// Checks run in order and stop at the first failure: empty, fewer than 6 characters after
		// trimming, empty confirmation, then mismatch. For example, "abc12" fails on length before
		// the confirmation is examined.
		pwd = edt_pwd.getText().toString().trim();
		configPwd = edt_config_pwd.getText().toString().trim();
		if(pwd.trim().isEmpty()){
			AppCommonMethod.toast("请输入密码");
		}else if(pwd.trim().length()<6){
			AppCommonMethod.toast("密码长度至少6位");
		}else if(configPwd.trim().isEmpty()){
			AppCommonMethod.toast("请输入重复密码");
		}else if(!pwd.equals(configPwd)){
			AppCommonMethod.toast("两次输入密码不一致");
		}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile",mobile);
			// The two entries are equal by this point, so sending configPwd is the same as sending
			// pwd.
			params.addBodyParameter("password",configPwd);
			ApiHttpUtils.doPost("https://www.shop-host.example/app/api/member/retrievePwd", params, new IOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(AppResponse response) {
					retrievePasswordTwoAppResponse = response;
					handler.sendEmptyMessage(0);
				}
			});
			// Hidden again in apiMessage once the response arrives.
			AppCore.getInstance().submitProgressDialogShow(this);
		}
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("设置密码");

	}
	
	private void getExtraData() {
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	protected void initView() {
		getExtraData();
		nickname_ly.setVisibility(View.GONE);
		sex_ly.setVisibility(View.GONE);


	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 0:
			AppCore.getInstance().progressDialogHide();
			if(retrievePasswordTwoAppResponse.getStatus()==AppResponseCode.SUCCESS){
				// Kills this instance, then any instance of either recovery class, so neither step
				// is left open after success.
				AppManager.getInstance().killActivity(this);
				AppManager.getInstance().killActivity(RetrievePasswordOneActivity.class);
				AppManager.getInstance().killActivity(RetrievePasswordTwoActivity.class);
				AppCommonMethod.toast("密码修改成功,可以进行登录了");
			}else{
				AppCommonMethod.toast(retrievePasswordTwoAppResponse.getMsg());
			}
			break;

		default:
			break;
		}
	}

}
