package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.activity.GuideActivity;
import com.belriria.huishenghuo.activity.HomeAddressMainActivity;
import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.StartActivity;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.widgets.MyViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

	private void splash() {
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void firstStartShowsTheGuideThenLoginWithoutSavedAccount() {
		splash();
		GuideActivity guide = next(GuideActivity.class);
		MyViewPager pager = guide.findViewById(R.id.viewpage_content);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// each page is its own activity's window, so its views are looked up inside that page
		View circle = null;
		for (int i = 0; circle == null; i++) {
			circle = pager.getChildAt(i).findViewById(R.id.iv_circle1);
		}
		// leaving the guide with Back stops its last page turning the circles
		back(guide);
		float angle = circle.getRotation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(angle, circle.getRotation(), 0f);
		splash();
		next(LoginActivity.class);
	}

	@Test
	public void guidePagesLeadToLogin() {
		splash();
		GuideActivity guide = next(GuideActivity.class);
		MyViewPager pager = guide.findViewById(R.id.viewpage_content);
		assertEquals(4, pager.getAdapter().getCount());
		LinearLayout dots = guide.findViewById(R.id.icon_circle);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, pager.getCurrentItem());
		// the last page stops swiping back
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		assertFalse(pager.onTouchEvent(down));
		assertEquals(4, dots.getChildCount());
		// each page is its own activity's window, so its views are looked up inside that page
		pager.getChildAt(0).findViewById(R.id.btn_goLogin).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void savedLoginGoesStraightToTheMainTabs() {
		AppCore.getInstance().getSetting().putBoolean("isFirstStart", false);
		AppCore.getInstance().getSetting().putString("login_mobileNo", SEED_MOBILE);
		AppCore.getInstance().getSetting().putString("login_password", SEED_PASSWORD);
		AppCore.getInstance().getSetting().putString("login_last_date", System.currentTimeMillis() + "");
		AppCore.getInstance().getSetting().putInt(SEED_MEMBER_NO + "area_select_area_id", 1);
		AppCore.getInstance().getSetting().putString("area_select_area_name", "阳光小区");
		splash();
		MainActivity main = next(MainActivity.class);
		assertEquals("阳光小区", text(main, R.id.position));
		assertEquals(main.getString(R.string.home), text(main, R.id.tvtitle_context));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenAsksForTheArea() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", lastToast());
		type(login, R.id.et_mobile, SEED_MOBILE);
		click(login, R.id.btn_login);
		assertEquals("请输入密码", lastToast());

		login(SEED_MOBILE, "wrong-password");
		waitForToast("手机号或密码错误");
		assertNotInUrls("wrong-password");

		login(SEED_MOBILE, SEED_PASSWORD);
		HomeAddressMainActivity address = next(HomeAddressMainActivity.class);
		assertEquals("完善地址", ((TextView) address.findViewById(R.id.app_title_context)).getText().toString());
		assertEquals(SEED_MOBILE, AppCore.getInstance().getSetting().getString("login_mobileNo", null));
		assertTrue(login.isFinishing());
	}
}
