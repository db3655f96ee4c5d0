/*
 * Drives the member screens reached from the "my" tab through Robolectric, talking to a live
 * server through the base class helpers. It covers editing nickname, sex and mobile number, the
 * recharge and cash-out rules, and adding and swipe-deleting addresses. Each test starts from a
 * member already on the main screen. It taps views by id, picks up the activity that tap started
 * with next, and polls with waitFor until asynchronous server replies show on screen. myTab and
 * addAddress package the repeated navigation; assertions on toasts check the client-side rule
 * order one failing input at a time.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.MyActivity;
import com.belriria.huishenghuo.activity.MyAddressActivity;
import com.belriria.huishenghuo.activity.MyAddressAddActivity;
import com.belriria.huishenghuo.activity.MyBalancerActivity;
import com.belriria.huishenghuo.activity.MyBalancerCashoutActivity;
import com.belriria.huishenghuo.activity.MyBalancerRechargeActivity;
import com.belriria.huishenghuo.activity.MyMemberInfoActivity;
import com.belriria.huishenghuo.activity.MyMemberInfoEditActivity;
import com.belriria.huishenghuo.application.AppCore;

import org.junit.Test;

public class MemberTest extends AppTestCase {

	/**
	 * Tapping the radio button switches tabs, and tab then returns the activity now embedded for
	 * that tab.
	 */
	private static MyActivity myTab(MainActivity main) {
		click(main, R.id.radio_my);
		return tab(main, MyActivity.class);
	}

	/**
	 * An info row is a LinearLayout whose child at index 1 holds the value; a row with fewer
	 * children makes getChildAt return null and the cast fails.
	 */
	private static String row(MyMemberInfoActivity info, int id) {
		return ((TextView) ((LinearLayout) info.findViewById(id)).getChildAt(1)).getText().toString();
	}

	@Test
	public void editNicknameAndMobileFromMemberInfo() {
		String mobile = freshMobile();
		MainActivity main = freshMemberOnMain(mobile);
		MyActivity my = myTab(main);
		click(my, R.id.my_img);
		MyMemberInfoActivity info = next(MyMemberInfoActivity.class);
		waitFor("the member", () -> progressHidden());
		// These values are what a fresh member shows before any edit: nickname tester, sex 女 and
		// no job.
		assertEquals("tester", row(info, R.id.my_member_info_nickName));
		assertEquals(mobile, row(info, R.id.my_member_info_mobile));
		assertEquals("女", row(info, R.id.my_member_info_sex));
		assertEquals("未填写", row(info, R.id.my_member_info_job));

		click(info, R.id.my_member_info_nickName);
		MyMemberInfoEditActivity edit = next(MyMemberInfoEditActivity.class);
		assertEquals("昵称", text(edit, R.id.app_title_context));
		assertEquals("tester", text(edit, R.id.edit_content));
		// A one-character name fails the 2 to 10 rule, so the toast appears and the edit screen
		// stays open for the retry.
		type(edit, R.id.edit_content, "邻");
		click(edit, R.id.btn_right);
		assertEquals("昵称2~10个字", lastToast());
		type(edit, R.id.edit_content, "楼下邻居");
		click(edit, R.id.btn_right);
		// The edit screen finishes only once the update has gone through, so finishing is the
		// signal to go back.
		waitFor("the update", () -> edit.isFinishing());

		returnTo(info);
		// The info screen reloads on return, and the new name shows only after that reload
		// answers.
		waitFor("the new name", () -> "楼下邻居".equals(row(info, R.id.my_member_info_nickName)));
		returnTo(main);
		assertEquals("楼下邻居", text(my, R.id.my_name));

		// no sex given yet: 完成 keeps the preselected 男
		api("member/update?sex=&token=" + AppCore.getInstance().getCurrentMember().getToken());
		returnTo(info);
		waitFor("no sex", () -> "未填写".equals(row(info, R.id.my_member_info_sex)));
		click(info, R.id.my_member_info_sex);
		MyMemberInfoEditActivity sexEdit = next(MyMemberInfoEditActivity.class);
		// Pressing the right button without touching any choice saves the preselected value.
		click(sexEdit, R.id.btn_right);
		waitFor("the update", () -> sexEdit.isFinishing());
		returnTo(info);
		waitFor("the sex", () -> "男".equals(row(info, R.id.my_member_info_sex)));

		// the 手机号 row: the member keeps its addresses and logs in with the new number
		api("member/address/add?token=" + AppCore.getInstance().getCurrentMember().getToken() + "&city=Ningbo&address=No.1&mobileNo=" + mobile);
		String newMobile = freshMobile();
		click(info, R.id.my_member_info_mobile);
		MyMemberInfoEditActivity mobileEdit = next(MyMemberInfoEditActivity.class);
		assertEquals("手机号", text(mobileEdit, R.id.app_title_context));
		type(mobileEdit, R.id.edit_content, newMobile);
		click(mobileEdit, R.id.btn_right);
		waitFor("the update", () -> mobileEdit.isFinishing());
		returnTo(info);
		waitFor("the new number", () -> newMobile.equals(row(info, R.id.my_member_info_mobile)));
		// The address list is opened after the number change, so the one address saved under the
		// old number must still belong to the member.
		click(my, R.id.my_address_management);
		MyAddressActivity addresses = next(MyAddressActivity.class);
		SwipeMenuListView list = addresses.findViewById(R.id.listView);
		waitFor("the address", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Clearing the current member logs out locally; the login must use the password the fresh
		// member was created with.
		AppCore.getInstance().setCurrentMember(null);
		login(newMobile, "secret1");
		waitFor("the login", () -> AppCore.getInstance().getCurrentMember() != null);
		assertEquals(newMobile, AppCore.getInstance().getCurrentMember().getMobileNo());
	}

	@Test
	public void balanceRechargeAndCashOutRules() {
		MyActivity my = myTab(seedMemberOnMain());
		click(my, R.id.my_balance);
		MyBalancerActivity balance = next(MyBalancerActivity.class);
		waitFor("the balance", () -> text(balance, R.id.my_balance).endsWith("元"));
		// The expected balance text comes from the member the app already holds, not from the
		// server reply.
		String available = AppCore.getInstance().getCurrentMember().getAvailableBalance();
		assertEquals(available + "元", text(balance, R.id.my_availableBalance));

		click(balance, R.id.lin_my_balance_recharge);
		MyBalancerRechargeActivity recharge = next(MyBalancerRechargeActivity.class);
		assertEquals(SEED_MOBILE, text(recharge, R.id.my_mobile_no));
		click(recharge, R.id.my_balance_recharge_submit);
		// A recharge submit closes both the recharge screen and the balance screen under it.
		assertTrue(recharge.isFinishing() && balance.isFinishing());

		// The balance screen is opened again from the tab because the earlier one has finished.
		click(my, R.id.my_balance);
		MyBalancerActivity again = next(MyBalancerActivity.class);
		waitFor("the balance", () -> progressHidden());
		click(again, R.id.lin_my_balance_cashout);
		MyBalancerCashoutActivity cashout = next(MyBalancerCashoutActivity.class);
		// Each type replaces the field's text, so the toasts show the rule order: empty, above
		// balance, no digits, below 10 yuan, missing name, missing account.
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("请输入提现金额", lastToast());
		type(cashout, R.id.withdrawalapply_applyAmt, "100000");
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("提现金额不能超过" + available, lastToast());
		type(cashout, R.id.withdrawalapply_applyAmt, ".");
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("请输入提现金额", lastToast());
		type(cashout, R.id.withdrawalapply_applyAmt, "5");
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("提现金额不能少于10元", lastToast());
		type(cashout, R.id.withdrawalapply_applyAmt, "10");
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("请输入姓名", lastToast());
		type(cashout, R.id.withdrawalapply_holder, "张三");
		// Choosing WeChat relabels the account field, and the account prompt follows that choice.
		click(cashout, R.id.radiogroup_weixin);
		assertEquals("微信账号:", text(cashout, R.id.withdrawalapply_cardNo_name));
		click(cashout, R.id.my_balance_cashout_submit);
		assertEquals("请输入微信账号", lastToast());
		type(cashout, R.id.withdrawalapply_cardNo, "wx-zhangsan");
		click(cashout, R.id.my_balance_cashout_submit);
		waitForToast("提现申请成功,请耐心等待");
		assertTrue(cashout.isFinishing() && again.isFinishing());
		String token = AppCore.getInstance().getCurrentMember().getToken();
		// The balance is shown in yuan but read back from the server in fen: an available 50.00
		// gives 5000 − 1000 for the 10 yuan cash-out, so the reply must hold "4000".
		double left = Double.parseDouble(available) * 100 - 1000;
		assertTrue(api("member/info?token=" + token).contains("\"availableBalance\":\"" + (long) left + "\""));
	}

	@Test
	public void newMemberCannotCashOutAnEmptyBalance() {
		MyActivity my = myTab(freshMemberOnMain(freshMobile()));
		click(my, R.id.my_balance);
		MyBalancerActivity balance = next(MyBalancerActivity.class);
		// A fresh member's balance shows as 0.00元, and the cash-out entry refuses with a toast
		// instead of opening a screen.
		waitFor("the balance", () -> "0.00元".equals(text(balance, R.id.my_balance)));
		forgetStarted();
		click(balance, R.id.lin_my_balance_cashout);
		assertEquals("可提现的金额为0，无法提现", lastToast());
	}

	/**
	 * Adds one address through the add screen and checks both missing-field toasts on the way: the
	 * city first, then the detail text.
	 */
	private static void addAddress(MyAddressActivity addresses, String text) {
		click(addresses, R.id.l_new_address);
		MyAddressAddActivity add = next(MyAddressAddActivity.class);
		click(add, R.id.lin_new_address);
		assertEquals("请选择城市", lastToast());
		android.widget.Spinner city = add.findViewById(R.id.spinner_city);
		// The city spinner is only used once three entries have loaded; the scan covers indices 1
		// and 2 only, so index 0 is never chosen.
		waitFor("the cities", () -> city.getAdapter().getCount() == 3);
		for (int i = 1; i < 3; i++) {
			if ("宁波".equals(city.getAdapter().getItem(i).toString())) {
				city.setSelection(i);
			}
		}
		android.widget.Spinner district = add.findViewById(R.id.spinner_district);
		waitFor("the areas", () -> district.getAdapter().getCount() == 3);
		// Choosing the district at index 2 decides the community name that prefixes every address
		// this test adds.
		district.setSelection(2);
		waitFor("the area", () -> district.getSelectedItemPosition() == 2);
		click(add, R.id.lin_new_address);
		assertEquals("请输入详细地址", lastToast());
		type(add, R.id.add_address_text, text);
		click(add, R.id.lin_new_address);
		waitForToast("新地址添加成功");
		// Returning to the list screen lets the next add start from it.
		returnTo(addresses);
	}

	@Test
	public void addressesAddAndSwipeDelete() {
		MyActivity my = myTab(freshMemberOnMain(freshMobile()));
		click(my, R.id.my_address_management);
		MyAddressActivity addresses = next(MyAddressActivity.class);
		waitFor("the list", () -> progressHidden());
		// The address header stays GONE while the list is empty and becomes visible once addresses
		// exist.
		assertEquals(View.GONE, addresses.findViewById(R.id.re_address).getVisibility());
		addAddress(addresses, "1号");
		addAddress(addresses, "2号");
		SwipeMenuListView list = addresses.findViewById(R.id.listView);
		// Both the adapter count and the laid-out children must reach two, because the swipe below
		// needs a real row on screen.
		waitFor("two addresses", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.re_address).getVisibility());

		// swipe the first row left: its menu shows, and its item deletes that address
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		String firstAddress = ((TextView) first.findViewById(R.id.my_address)).getText().toString();
		long now = SystemClock.uptimeMillis();
		// The gesture goes through the row's vertical middle, from x 300 to 150 and up at 120: a
		// 180-pixel drag to the left.
		float y = first.getTop() + first.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, y, 0));
		// The row's second child is its menu; a scroll equal to the menu's width means the menu is
		// fully open.
		View menu = first.getChildAt(1);
		assertEquals(menu.getWidth(), first.getScrollX());
		TextView delete = (TextView) ((ViewGroup) menu).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		waitFor("the deletion", () -> list.getAdapter().getCount() == 1);
		// Idling the looper lets the list rebuild after the deletion before a row is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The remaining row is built straight from the adapter, so it does not depend on the
		// list's layout.
		String remaining = ((TextView) ((ListView) list).getAdapter().getView(0, null, list).findViewById(R.id.my_address)).getText().toString();
		// Both addresses are compared as a set, since which one was first in the list is not
		// fixed.
		assertEquals(new java.util.HashSet<>(java.util.List.of("月湖小区1号", "月湖小区2号")), new java.util.HashSet<>(java.util.List.of(firstAddress, remaining)));
	}
}
