/*
 * Exercises the home tab's news list and banner, the news detail screen with its zooming header,
 * and the contact screen's call dialog. It also covers the My tab's member center, logout, and an
 * expired token sending the user back to login. Screens are built from the Intents the app sends,
 * via next in AppTestCase, and each test waits on the main looper for HTTP answers before
 * asserting.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.huishenghuo.activity.HomeActivity;
import com.belriria.huishenghuo.activity.HomeDetailActivity;
import com.belriria.huishenghuo.activity.LoginActivity;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.MyActivity;
import com.belriria.huishenghuo.activity.MyContactUsActivity;
import com.belriria.huishenghuo.activity.MyMemberCenterActivity;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.widgets.MyPagerGalleryView;
import com.belriria.huishenghuo.widgets.PullToZoomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeAndMyTest extends AppTestCase {

	/**
	 * Pops the oldest started Intent not yet taken, or null when the app has started nothing since
	 * the last drain.
	 */
	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void newsOfTheAreaWithBannerAndDetail() {
		MainActivity main = seedMemberOnMain();
		HomeActivity home = tab(main, HomeActivity.class);
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		// three news items of 阳光小区 behind the pull-to-refresh header, newest first
		waitFor("the news", () -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// a pull-down empties the list before the new rows come, and the list may be laid out again
		// (taller, say) meanwhile
		PullToRefreshListView pull = home.findViewById(R.id.listview);
		// One timestamp serves every event of the gesture; only the y positions change.
		long pulled = SystemClock.uptimeMillis();
		// The first value is the press and the rest are moves: 690 pixels of downward drag in
		// three steps, followed by the release below.
		for (int y : new int[] { 10, 60, 70, 700 }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(pulled, pulled, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(pulled, pulled, MotionEvent.ACTION_UP, 100, 700, 0));
		// The list's bottom grows by 100 pixels while the reload is still outstanding.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 100);
		// The wait needs both the refresh to have ended and the three rows to be back, so an empty
		// list in the middle of the reload does not satisfy it.
		waitFor("the news again", () -> !pull.isRefreshing() && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		MyPagerGalleryView banner = home.findViewById(R.id.adgallery);
		// The banner fills separately from the list, and its three pictures give three dots in
		// ovalLayout.
		waitFor("the banner", () -> banner.getAdapter().getCount() == 3);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ovalLayout)).getChildCount());

		// The first news row sits after the header views, so its adapter position equals the
		// header count.
		int first = list.getHeaderViewsCount();
		assertEquals("好味快餐开业优惠", ((com.belriria.huishenghuo.bean.http_response.AppDynamicInfo) list.getAdapter().getItem(first)).getTitle());
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		HomeDetailActivity detail = next(HomeDetailActivity.class);
		assertEquals("好味快餐开业优惠", ((TextView) detail.findViewById(R.id.home_detail_title)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.home_detail_call).getVisibility());

		// pulling down at the top enlarges the picture, letting go restores it
		PullToZoomScrollView zoom = detail.findViewById(R.id.scroll_view);
		// iv_zoom lies inside the view passed to setZoomView, whose parent is the header frame
		// that the scroll view resizes.
		View header = (View) detail.findViewById(R.id.iv_zoom).getParent().getParent();
		int height = header.getLayoutParams().height;
		long now = SystemClock.uptimeMillis();
		// onTouchEvent is called directly, skipping dispatch, so the scroll view's own handling
		// runs while it is scrolled to the top.
		zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 110, 0));
		// The move from y 10 to y 110 is 100 pixels, and half of it, 50, is added to the resting
		// height.
		assertEquals(height + 50, header.getLayoutParams().height);
		zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 110, 0));
		assertEquals(height, header.getLayoutParams().height);

		// news without a phone number has no call button
		int last = first + 2;
		// The third row, two past the first, is the news item without a phone number.
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		assertEquals(View.GONE, next(HomeDetailActivity.class).findViewById(R.id.home_detail_call).getVisibility());
	}

	@Test
	public void contactUsCallsOnlyAfterConfirming() {
		// The login screen is built directly, with nobody logged in, and its contact link opens
		// the contact screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the configured font reaches inflated text views
		assertNotSame(Typeface.DEFAULT, ((TextView) login.findViewById(R.id.btn_register)).getTypeface());
		click(login, R.id.contact_us);
		MyContactUsActivity contact = next(MyContactUsActivity.class);
		click(contact, R.id.call_us);
		// The positive button of the call dialog starts nothing, so no Intent is queued.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertNull(nextIntent());
		click(contact, R.id.call_us);
		// The negative button is the one that dials: it starts ACTION_CALL with the tel scheme and
		// the app's phone string.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + contact.getString(R.string.app_telephone), call.getDataString());
	}

	@Test
	public void myPageShowsTheMemberAndLogsOut() {
		MainActivity main = seedMemberOnMain();
		click(main, R.id.radio_my);
		MyActivity my = tab(main, MyActivity.class);
		assertEquals(AppCore.getInstance().getCurrentMember().getNickname(), text(my, R.id.my_name));
		assertEquals("版本号  1.0", text(my, R.id.app_version));

		click(my, R.id.my_member_center);
		MyMemberCenterActivity center = next(MyMemberCenterActivity.class);
		// The member center loads the member over HTTP, so the grade stays empty until the answer
		// is shown.
		waitFor("the member", () -> !text(center, R.id.my_grade).isEmpty());
		assertEquals("普通用户", text(center, R.id.my_grade));
		assertEquals(SEED_MOBILE, text(center, R.id.my_mobile_no));
		assertEquals(View.VISIBLE, center.findViewById(R.id.lin_open_member_center).getVisibility());

		// Draining the queue first means nextIntent sees only what the logout dialog starts.
		forgetStarted();
		click(my, R.id.my_logout);
		// As with calling, the positive button dismisses the dialog and starts nothing.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertNull(nextIntent());
		click(my, R.id.my_logout);
		// The negative button logs out: it opens login, finishes the main tabs and removes the
		// saved login password.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(AppCore.getInstance().getSetting().getString("login_password", null));
	}

	@Test
	public void expiredSessionSendsTheUserToLogin() {
		seedMemberOnMain();
		// Only the in-memory member's token is changed, and the member center's next API call then
		// answers with a session error.
		AppCore.getInstance().getCurrentMember().setToken("expired");
		MyMemberCenterActivity center = Robolectric.buildActivity(MyMemberCenterActivity.class).setup().get();
		// The error appears as an alert with this message, and the screen stays open until the
		// user answers it.
		waitFor("the session error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "与服务器连接超时,请重新登录".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		assertFalse(center.isFinishing());
		forgetStarted();
		// Answering with the negative button opens login, finishes the screen and clears the saved
		// mobile no.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		next(LoginActivity.class);
		assertTrue(center.isFinishing());
		assertNull(AppCore.getInstance().getSetting().getString("login_mobileNo", null));
	}
}
