/*
 * Walks registration and password reset through the real screens, starting from a login activity
 * built directly. SMS codes come from smsCode once the send toast shows. The tests check each
 * client-side refusal by its toast, in the order the screens apply the rules. A successful
 * register or login ends on the home-address screen, and assertNotInUrls checks that the chosen
 * password appeared in no request URL. The last part of the register test resubmits the second
 * step for a number that already exists.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.belriria.huishenghuo.activity.HomeAddressMainActivity;
import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.activity.RegisterOneActivity;
import com.belriria.huishenghuo.activity.RegisterTwoActivity;
import com.belriria.huishenghuo.activity.RetrievePasswordOneActivity;
import com.belriria.huishenghuo.activity.RetrievePasswordTwoActivity;
import com.belriria.huishenghuo.application.AppCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterAndPasswordTest extends AppTestCase {

	@Test
	public void registerWithCodeTermsAndPasswordRules() {
		String mobile = freshMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		RegisterOneActivity one = next(RegisterOneActivity.class);

		// Five digits fail the format check before any code is sent.
		type(one, R.id.et_mobile, "12345");
		click(one, R.id.register_btn_get_code);
		assertEquals("手机号格式不正确", lastToast());
		type(one, R.id.et_mobile, mobile);
		click(one, R.id.register_btn_get_code);
		waitForToast("验证码发送成功");
		String code = smsCode(mobile);

		type(one, R.id.edt_validate_code, code);
		click(one, R.id.register_btn_next);
		// The code alone is not enough; the terms box must be ticked before the next step.
		assertEquals("请同意并接受《注册服务条款》", lastToast());
		click(one, R.id.tv_register_two_web);
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertTrue(terms.findViewById(R.id.webview_terms) instanceof WebView);
		terms.dismiss();
		click(one, R.id.cb_agree_term);

		// The wrong code is chosen so that it always differs from the real one: 111111 when the
		// real code is 000000, otherwise 000000.
		type(one, R.id.edt_validate_code, code.equals("000000") ? "111111" : "000000");
		click(one, R.id.register_btn_next);
		waitForToast("验证码错误");
		type(one, R.id.edt_validate_code, code);
		click(one, R.id.register_btn_next);
		RegisterTwoActivity two = next(RegisterTwoActivity.class);

		// The empty form is refused for the nickname first, then a five-character password for
		// length, then a mismatched confirmation.
		click(two, R.id.register_btn_submit);
		assertEquals("请输入昵称", lastToast());
		type(two, R.id.edt_nickname, "新邻居");
		type(two, R.id.edt_pwd, "12345");
		click(two, R.id.register_btn_submit);
		assertEquals("密码长度至少6位", lastToast());
		type(two, R.id.edt_pwd, "abcdef");
		type(two, R.id.edt_config_pwd, "abcdeg");
		click(two, R.id.register_btn_submit);
		assertEquals("两次输入密码不一致", lastToast());
		type(two, R.id.edt_config_pwd, "abcdef");
		click(two, R.id.radiogroup_woman);
		click(two, R.id.register_btn_submit);

		next(HomeAddressMainActivity.class);
		assertEquals(mobile, AppCore.getInstance().getCurrentMember().getMobileNo());
		assertEquals("新邻居", AppCore.getInstance().getCurrentMember().getNickname());
		assertEquals("女", AppCore.getInstance().getCurrentMember().getSex());
		// Registration also saves the number as the remembered login.
		assertEquals(mobile, AppCore.getInstance().getSetting().getString("login_mobileNo", null));
		assertNotInUrls("abcdef");

		// the server refuses a number registered meanwhile: its reason shows
		RegisterTwoActivity again = Robolectric.buildActivity(RegisterTwoActivity.class, new Intent().putExtra("mobile", mobile).putExtra("code", code)).setup().get();
		type(again, R.id.edt_nickname, "邻居");
		type(again, R.id.edt_pwd, "abcdef");
		type(again, R.id.edt_config_pwd, "abcdef");
		click(again, R.id.register_btn_submit);
		waitForToast("该手机号已注册");
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		String mobile = freshMobile();
		registerMember(mobile, "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_retrieve_password);
		RetrievePasswordOneActivity one = next(RetrievePasswordOneActivity.class);

		// The first ten digits of a fresh number plus a 9 give a number that is not registered, so
		// the code request is refused.
		type(one, R.id.et_mobile, freshMobile().substring(0, 10) + "9");
		click(one, R.id.register_btn_get_code);
		waitForToast("该手机号未注册");
		type(one, R.id.et_mobile, mobile);
		click(one, R.id.register_btn_get_code);
		waitForToast("验证码发送成功");
		type(one, R.id.edt_validate_code, smsCode(mobile));
		click(one, R.id.register_btn_next);
		RetrievePasswordTwoActivity two = next(RetrievePasswordTwoActivity.class);

		type(two, R.id.edt_pwd, "newpass1");
		type(two, R.id.edt_config_pwd, "newpass1");
		click(two, R.id.register_btn_submit);
		waitForToast("密码修改成功,可以进行登录了");
		// A successful reset closes both reset screens.
		assertTrue(two.isFinishing() && one.isFinishing());

		// The old password must now be refused before the new one logs in.
		login(mobile, "oldpass1");
		waitForToast("手机号或密码错误");
		login(mobile, "newpass1");
		next(HomeAddressMainActivity.class);
		assertNotInUrls("newpass1");
	}
}
