/*
 * Places orders through the server's member API and changes their states through the shop API. It
 * then walks the order tabs to check how orders group by state and how confirming receipt works.
 * placeOrder builds the same request the checkout sends and pulls the new order id from the JSON
 * reply. The test reads the shared expandable list through the ShopAndCartTest helpers.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.MyActivity;
import com.belriria.huishenghuo.activity.MyOrderMainActivity;
import com.belriria.huishenghuo.activity.MyOrderStatusActivity;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class OrdersTest extends AppTestCase {

	/** An order placed by the member (the checkout's own call), returns its id. */
	private static String placeOrder(String productNo, int count, int price) {
		// One order line in fen: P103 twice at 1250 gives dueAmt 2500, which the delivering tab
		// later shows as 25.00元.
		String lines = "[{\"productNo\":\"" + productNo + "\",\"productCount\":" + count + ",\"originalPrice\":" + price + ",\"realAmt\":" + price + "}]";
		String answer = api("member/order/add?orderType=real&payType=xianxia&address=" + URLEncoder.encode("阳光小区3幢", StandardCharsets.UTF_8)
				+ "&dueAmt=" + count * price + "&realAmt=" + count * price + "&token=" + AppCore.getInstance().getCurrentMember().getToken()
				+ "&AppOrderProductsReqList=" + URLEncoder.encode(lines, StandardCharsets.UTF_8));
		// The id must come back as a quoted string of digits; if it does not, the assertion
		// message is the whole reply.
		Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(answer);
		assertTrue(answer, id.find());
		return id.group(1);
	}

	@Test
	public void ordersByStateAndConfirmReceipt() {
		MainActivity main = freshMemberOnMain(freshMobile());
		String sending = placeOrder("P103", 2, 1250);
		String cancelled = placeOrder("P101", 1, 200);
		// placed within the same second as the one before (the server keeps times to the second)
		String cancelledToo = placeOrder("P102", 1, 350);
		// the shop's side: one order goes out for delivery, one is cancelled
		api("shop/order/setState?orderState=SENDING&id=" + sending);
		api("shop/order/setState?orderState=CANCEL_ORDER&id=" + cancelled);
		api("shop/order/setState?orderState=CANCEL_ORDER&id=" + cancelledToo);

		click(main, R.id.radio_my);
		click(tab(main, MyActivity.class), R.id.my_order);
		MyOrderMainActivity orders = next(MyOrderMainActivity.class);
		// The tab the orders screen opens on is the delivering one, so the SENDING order is the
		// only group there.
		MyOrderStatusActivity delivering = tab(orders, MyOrderStatusActivity.class);
		waitFor("the delivering order", () -> adapter(delivering) != null);
		assertEquals(1, adapter(delivering).getGroupCount());
		ShopAndCartTest.tapGroup(delivering, 0);
		// one product line, then the order's address, total and receipt button
		assertEquals(2, adapter(delivering).getRealChildrenCount(0));
		View product = ShopAndCartTest.row(delivering, 0, 0);
		assertEquals("卷纸", ShopAndCartTest.rowText(product, R.id.product_name));
		assertEquals("X2", ShopAndCartTest.rowText(product, R.id.product_size));
		View summary = ShopAndCartTest.row(delivering, 0, 1);
		assertTrue(ShopAndCartTest.rowText(summary, R.id.price).contains("25.00元"));
		// The receipt button asks first, and the confirming choice in that dialog is its negative
		// button.
		summary.findViewById(R.id.btn_completeOrder).performClick();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		waitForToast("确认收货成功");

		// After the receipt the screen moves to its completed tab, which the orderState extra
		// confirms.
		MyOrderStatusActivity completed = tab(orders, MyOrderStatusActivity.class);
		assertEquals("COMPLETE", completed.getIntent().getStringExtra("orderState"));
		waitFor("the completed order", () -> adapter(completed) != null && adapter(completed).getGroupCount() == 1);
		ShopAndCartTest.tapGroup(completed, 0);
		// A completed order's summary row keeps the receipt button hidden.
		assertEquals(View.GONE, ShopAndCartTest.row(completed, 0, 1).findViewById(R.id.btn_completeOrder).getVisibility());

		click(orders, R.id.my_order_status_cancel);
		MyOrderStatusActivity cancelledTab = tab(orders, MyOrderStatusActivity.class);
		// Both cancelled orders must be listed even though they were placed within the same
		// second.
		waitFor("the cancelled orders", () -> adapter(cancelledTab) != null && adapter(cancelledTab).getGroupCount() == 2);
		click(orders, R.id.my_order_status_wait);
		MyOrderStatusActivity waiting = tab(orders, MyOrderStatusActivity.class);
		assertEquals("没有此类订单数据", text(waiting, R.id.message));
		// a delivered order cannot be received twice
		assertTrue(api("member/order/completeOrder?id=" + sending + "&token=" + AppCore.getInstance().getCurrentMember().getToken()).contains("\"status\":0"));
	}

	/**
	 * Delegates so the order tabs read the same list id as the shop and cart screens.
	 */
	private static ExpandableListAdapter adapter(MyOrderStatusActivity screen) {
		return ShopAndCartTest.adapter(screen);
	}
}
