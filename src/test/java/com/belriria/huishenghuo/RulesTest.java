/*
 * Checks the small rules the screens rely on, directly on the utility classes and widgets without
 * going through a server. Each test calls the code under test with chosen inputs and compares
 * exact outputs. A bare Activity is built only where a Context or a window is needed for widgets
 * and dialogs.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belriria.huishenghuo.bean.http_response.AppOrderProductsReq;
import com.belriria.huishenghuo.update.UpdateManager;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.DateUtils;
import com.belriria.huishenghuo.utils.MapSortUtils;
import com.belriria.huishenghuo.utils.ValidateUtils;
import com.belriria.huishenghuo.widgets.ResponseButton;
import com.belriria.huishenghuo.widgets.ResponseImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The rules the screens rest on: ordering of groups, money in fen and yuan, dates, buttons, mobile numbers, updates. */
public class RulesTest extends AppTestCase {

	@Test
	public void groupsSortByTheNumberInTheirKeyNotItsText() {
		// Compared as text, "9" would sort after "1765936800000"; sorted as numbers, the order
		// becomes 9, 10, 100, 1765936800000.
		Map<String, Object> byKey = new HashMap<>();
		byKey.put("10", "ten");
		byKey.put("9", "nine");
		byKey.put("1765936800000", "late");
		byKey.put("100", "hundred");
		assertEquals(List.of("nine", "ten", "hundred", "late"), new ArrayList<>(MapSortUtils.getMapSortUtils().sortMapByKeyAsc(byKey).values()));
		assertEquals(List.of("late", "hundred", "ten", "nine"), new ArrayList<>(MapSortUtils.getMapSortUtils().sortMapByKeyDesc(byKey).values()));
	}

	@Test
	public void moneyTurnsBetweenFenAndYuan() {
		// 1999 fen gives "19.99", and text that is not a number gives "0".
		assertEquals("19.99", AppCommonMethod.fenToYuan("1999"));
		assertEquals("0", AppCommonMethod.fenToYuan("not money"));
		// 19.99 yuan becomes 1999 fen; format turns unparseable text into "0.00".
		assertEquals(1999, (int) AppCommonMethod.yuanToFen(19.99));
		assertEquals("0.00", AppCommonMethod.format("abc"));
		// an order line takes the cart's yuan and sends fen
		AppOrderProductsReq line = new AppOrderProductsReq();
		// The setters take yuan text and the getters return fen: "12.50" gives 1250 and "0.10"
		// gives 10.
		line.setOriginalPrice("12.50");
		line.setRealAmt("0.10");
		assertEquals(1250, (int) line.getOriginalPrice());
		assertEquals(10, (int) line.getRealAmt());
	}

	@Test
	public void aMonthDayTimeIsTakenInThisYear() {
		// The current date string turned back into milliseconds must land within a minute of the
		// clock.
		long back = DateUtils.getStringToDate(DateUtils.getCurrentDate());
		assertTrue(Math.abs(System.currentTimeMillis() - back) < 60 * 1000);
	}

	@Test
	public void pressedButtonsWithoutABackgroundStillTakeTouches() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		View[] buttons = { new ResponseButton(screen), new ResponseImageButton(screen) };
		for (View button : buttons) {
			// Even with no background drawable, each button must accept both the down and the up
			// event.
			button.setBackground(null);
			assertTrue(button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
			assertTrue(button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0)));
		}
	}

	@Test
	public void mobileNumbersAreElevenDigitsStartingWithOne() {
		// Numbers with eleven digits and a valid second digit pass; a 2 after the leading 1, ten
		// or twelve digits, and a letter all fail.
		assertTrue(ValidateUtils.isMobileNO("13800138000"));
		assertTrue(ValidateUtils.isMobileNO("19912345678"));
		assertFalse(ValidateUtils.isMobileNO("12800138000"));
		assertFalse(ValidateUtils.isMobileNO("1380013800"));
		assertFalse(ValidateUtils.isMobileNO("138001380001"));
		assertFalse(ValidateUtils.isMobileNO("1380013800a"));
	}

	@Test
	public void updateDialogOnlyForANewerVersionAndForcedOnesStay() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// When the second argument is 1, no dialog appears; with 5 one does.
		new UpdateManager(screen).checkUpdate(1, 1, "http://www.app-server.example/a.apk");
		assertNull(ShadowDialog.getLatestDialog());

		// With the first argument 1 the dialog is forced: there is no negative button, it cannot
		// be cancelled, and it stays open after the positive click.
		new UpdateManager(screen).checkUpdate(1, 5, "http://www.app-server.example/a.apk");
		AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work before the dialog state and the started intent are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(forced.isShowing());
		assertFalse(shadowOf(forced).isCancelable());
		// The positive button starts an activity whose data is the apk address passed in.
		assertEquals("http://www.app-server.example/a.apk", shadowOf(screen).getNextStartedActivity().getDataString());

		// With the first argument 0 the negative button exists and closes the dialog.
		new UpdateManager(screen).checkUpdate(0, 5, "http://www.app-server.example/a.apk");
		AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(optional.isShowing());
	}
}
