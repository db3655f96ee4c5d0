/*
 * Drives the shop list, a shop's product page, the cart tab and checkout through Robolectric
 * against a server and the app's local cart database. The shop, product, cart and order screens
 * share one expandable list id. The static helpers find that list, tap group headers, scroll child
 * rows into view and read their texts, and OrdersTest reuses them. openShop goes from the main
 * screen to a shop's products. The tests then count items, check totals in yuan, change the cart
 * and finish an order paid on delivery.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belriria.huishenghuo.activity.BusinessActivity;
import com.belriria.huishenghuo.activity.BusinessDetailActivity;
import com.belriria.huishenghuo.activity.CartActivity;
import com.belriria.huishenghuo.activity.CartAddressConfirmActivity;
import com.belriria.huishenghuo.activity.CartPayConfirmActivity;
import com.belriria.huishenghuo.activity.CartPayTypeActivity;
import com.belriria.huishenghuo.activity.HomeActivity;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.MyAddressAddActivity;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.widgets.AnimatedExpandableListView;
import com.belriria.huishenghuo.widgets.IconCenterEditText;
import com.belriria.huishenghuo.widgets.MyPagerGalleryView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShopAndCartTest extends AppTestCase {

	/**
	 * The shop, product, cart and order screens all use this list id.
	 */
	static AnimatedExpandableListView groups(Activity screen) {
		return screen.findViewById(R.id.group_list_view);
	}

	static ExpandableListAdapter adapter(Activity screen) {
		return (ExpandableListAdapter) groups(screen).getExpandableListAdapter();
	}

	/** Taps a group header as the user does. */
	static void tapGroup(Activity screen, int group) {
		AnimatedExpandableListView list = groups(screen);
		// The packed group position becomes a flat list position, and performItemClick goes
		// through the list's own click handling, so it expands or collapses as a real tap does.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(adapter(screen).getGroupView(group, false, null, list), flat, group);
	}

	/** The row the list shows for a child, once laid out. */
	static View row(Activity screen, int group, int child) {
		AnimatedExpandableListView list = groups(screen);
		View[] row = new View[1];
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
			list.setSelectionFromTop(flat, 0);
		}
		// A list child's index is its flat position minus the first visible position.
		waitFor("row " + group + "/" + child, () -> (row[0] = list.getChildAt(flat - list.getFirstVisiblePosition())) != null);
		return row[0];
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the number of real children in each group, in group order.
	 */
	static int[] shopCounts(Activity business) {
		int[] counts = new int[adapter(business).getGroupCount()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = adapter(business).getRealChildrenCount(i);
		}
		return counts;
	}

	static BusinessDetailActivity openShop(MainActivity main, int group) {
		click(main, R.id.radio_business);
		BusinessActivity business = tab(main, BusinessActivity.class);
		// The chosen category must have loaded at least one shop before its first shop row is
		// tapped.
		waitFor("the shops", () -> adapter(business).getRealChildrenCount(group) > 0);
		tapGroup(business, group);
		View shop = row(business, group, 0);
		AnimatedExpandableListView list = groups(business);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		// The click goes through the list with the row's flat position, which is what opens the
		// shop's page.
		list.performItemClick(shop, flat, 0);
		BusinessDetailActivity detail = next(BusinessDetailActivity.class);
		// The shop page is returned only once its product categories have loaded.
		waitFor("the products", () -> adapter(detail) != null && adapter(detail).getGroupCount() > 0);
		return detail;
	}

	@Test
	public void shopsByCategoryAndKeyword() {
		MainActivity main = seedMemberOnMain();
		click(main, R.id.radio_business);
		BusinessActivity business = tab(main, BusinessActivity.class);
		// The counts are read only after category 0 shows its shop, so the full array is compared
		// on loaded data.
		waitFor("the shops", () -> shopCounts(business)[0] == 1);
		assertEquals("[1, 1, 1, 0, 0, 0, 1, 0, 0]", java.util.Arrays.toString(shopCounts(business)));
		// Category 6's header shows its name followed by its shop count.
		TextView name = adapter(business).getGroupView(6, false, null, groups(business)).findViewById(R.id.group_name);
		assertEquals("新鲜水果  (1)", name.getText().toString());
		// 果园水果店's two categories share one sort number: both are listed
		assertEquals(2, adapter(openShop(main, 6)).getGroupCount());
		// a shop the server does not know: its message shows and the loading dialog goes
		Robolectric.buildActivity(BusinessDetailActivity.class, new Intent().putExtra("shopNo", "S999").putExtra("shopName", "已关店")).setup();
		waitForToast("该商家不存在");
		assertTrue(progressHidden());

		// Tapping the same header twice toggles it; closing animates, so the second check waits.
		tapGroup(business, 0);
		assertTrue(groups(business).isGroupExpanded(0));
		assertEquals("汇生活阳光店", rowText(row(business, 0, 0), R.id.group_item_title));
		tapGroup(business, 0);
		waitFor("the group to close", () -> !groups(business).isGroupExpanded(0));

		IconCenterEditText search = business.findViewById(R.id.icet_search);
		// A keyword search reloads the counts, and the wait uses category 0 dropping to zero
		// because only category 6 still matches.
		search.setText("果园");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the search", () -> shopCounts(business)[0] == 0);
		assertEquals("[0, 0, 0, 0, 0, 0, 1, 0, 0]", java.util.Arrays.toString(shopCounts(business)));
		search.setText("没有这家店");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the empty search", () -> shopCounts(business)[6] == 0);
		assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(shopCounts(business)));
	}

	@Test
	public void shopPageCountsTotalsAndPutsIntoTheCartThenTheCartEditsIt() throws Exception {
		MainActivity main = seedMemberOnMain();
		BusinessDetailActivity detail = openShop(main, 0);
		assertEquals("汇生活阳光店", text(detail, R.id.app_title_context));
		assertEquals(2, ((MyPagerGalleryView) detail.findViewById(R.id.adgallery)).getAdapter().getCount());
		// categories by their sort number: 日用品 (1) before 饮料 (2)
		assertEquals("日用品  (2)", ((TextView) adapter(detail).getGroupView(0, false, null, groups(detail)).findViewById(R.id.group_name)).getText().toString());
		// The next button stays disabled while nothing is counted.
		assertFalse(detail.findViewById(R.id.next).isEnabled());

		tapGroup(detail, 0);
		View paper = row(detail, 0, 0);
		assertEquals("卷纸", rowText(paper, R.id.group_item_name));
		// The remove button stays hidden while the product's count is zero.
		assertEquals(View.GONE, paper.findViewById(R.id.group_item_remove).getVisibility());
		// Two adds and one remove leave 1 roll at 12.50.
		paper.findViewById(R.id.group_item_add).performClick();
		paper.findViewById(R.id.group_item_add).performClick();
		paper.findViewById(R.id.group_item_remove).performClick();
		assertEquals("1", rowText(paper, R.id.group_item_cart_num));
		assertEquals("1", text(detail, R.id.cart_num));
		assertEquals("12.50", text(detail, R.id.cart_money));
		assertTrue(detail.findViewById(R.id.next).isEnabled());

		// the product dialog counts the same product
		paper.findViewById(R.id.group_item_img).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("卷纸", ((TextView) dialog.findViewById(R.id.product_name)).getText().toString());
		dialog.findViewById(R.id.product_add).performClick();
		assertEquals("2", ((TextView) dialog.findViewById(R.id.product_num)).getText().toString());
		dialog.dismiss();
		// The dialog changes the same product's count, so the page total becomes 2 × 12.50 =
		// 25.00.
		assertEquals("25.00", text(detail, R.id.cart_money));

		tapGroup(detail, 1);
		View water = row(detail, 1, 0);
		assertEquals("矿泉水", rowText(water, R.id.group_item_name));
		// Two bottles of water bring the total to 4 items and 29.00, so each bottle is 2.00.
		water.findViewById(R.id.group_item_add).performClick();
		water.findViewById(R.id.group_item_add).performClick();
		assertEquals("4", text(detail, R.id.cart_num));
		assertEquals("29.00", text(detail, R.id.cart_money));
		// Next moves to the cart tab and finishes the shop page.
		click(detail, R.id.next);

		// the cart tab: one shop, its two products checked
		CartActivity cart = tab(main, CartActivity.class);
		assertTrue(detail.isFinishing());
		assertEquals("购物车(4)", text(main, R.id.tvtitle_context));
		assertEquals(1, adapter(cart).getGroupCount());
		assertEquals("29.00", text(cart, R.id.cart_money));
		assertEquals("4", text(cart, R.id.cart_num));
		View cartWater = findRow(cart, "矿泉水");
		// One more bottle gives 31.00, and the badge on the main screen follows the count.
		cartWater.findViewById(R.id.group_item_add).performClick();
		assertEquals("31.00", text(cart, R.id.cart_money));
		assertEquals("5", text(main, R.id.cart_num));

		// an unchecked product leaves the total, and its shop is no longer checked
		findRow(cart, "卷纸").findViewById(R.id.group_item_check).performClick();
		assertEquals("6.00", text(cart, R.id.cart_money));
		assertEquals("3", text(cart, R.id.cart_num));
		assertFalse(adapter(cart).mGroups.get(0).isCheck());

		// Three removes take the water from 3 to 0 and drop its row, leaving only the unchecked
		// rolls: a zero total and a disabled next.
		for (int i = 0; i < 3; i++) {
			findRow(cart, "矿泉水").findViewById(R.id.group_item_remove).performClick();
		}
		assertEquals(1, adapter(cart).getRealChildrenCount(0));
		assertEquals("0.00", text(cart, R.id.cart_money));
		assertFalse(cart.findViewById(R.id.next).isEnabled());
		// The main badge still counts the unchecked rolls.
		assertEquals("2", text(main, R.id.cart_num));

		// a second shop's item put in at the same moment as the first shop's: both shops are listed
		AppCartProducts first = (AppCartProducts) adapter(cart).getChild(0, 0);
		AppCartProducts other = new AppCartProducts();
		other.setMemberNo(first.getMemberNo());
		other.setShopNo("S002");
		other.setShopName("好味快餐");
		other.setProductNo("P203");
		other.setProductName("酸梅汤");
		other.setOriginalPrice("500");
		other.setSalesPrice("500");
		other.setProduct_count(1);
		// Copying the first item's time gives both shops the same creation moment.
		other.setCreateTime(first.getCreateTime());
		// The item is written straight to the local cart table, so it is not added through any
		// screen.
		AppCore.getInstance().getDbUtils().saveOrUpdate(other);
		// Leaving the cart tab and coming back makes the cart reload from the table.
		click(main, R.id.radio_home);
		click(main, R.id.radio_cart);
		assertEquals(2, adapter(tab(main, CartActivity.class)).getGroupCount());
	}

	/**
	 * Searches only the first shop's rows and throws an AssertionError when no row has that
	 * product name.
	 */
	private static View findRow(CartActivity cart, String product) {
		for (int c = 0; c < adapter(cart).getRealChildrenCount(0); c++) {
			View row = row(cart, 0, c);
			if (product.equals(rowText(row, R.id.group_item_name))) {
				return row;
			}
		}
		throw new AssertionError("no cart row " + product);
	}

	/**
	 * Polls until the item has loaded and is selected, then waits until the spinner reports it as
	 * its selection.
	 */
	private static void choose(Spinner spinner, String item) {
		waitFor("spinner item " + item, () -> {
			for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
				if (item.equals(spinner.getAdapter().getItem(i).toString())) {
					spinner.setSelection(i);
					return true;
				}
			}
			return false;
		});
		waitFor("selection " + item, () -> item.equals(String.valueOf(spinner.getSelectedItem())));
	}

	@Test
	public void checkoutWithANewAddressAndCashOnDelivery() throws Exception {
		MainActivity main = freshMemberOnMain(freshMobile());
		BusinessDetailActivity detail = openShop(main, 0);
		tapGroup(detail, 0);
		row(detail, 0, 0).findViewById(R.id.group_item_add).performClick();
		click(detail, R.id.next);
		CartActivity cart = tab(main, CartActivity.class);
		click(cart, R.id.next);

		CartAddressConfirmActivity confirm = next(CartAddressConfirmActivity.class);
		waitFor("the addresses", () -> progressHidden());
		// The continue button stays hidden while the member has no address.
		assertEquals(View.GONE, confirm.findViewById(R.id.cart_next).getVisibility());
		click(confirm, R.id.btn_add_address);
		MyAddressAddActivity add = next(MyAddressAddActivity.class);
		choose(add.findViewById(R.id.spinner_city), "杭州");
		click(add, R.id.lin_new_address);
		// With a city but no community chosen, the add is refused.
		assertEquals("请选择小区", lastToast());
		choose(add.findViewById(R.id.spinner_district), "阳光小区");
		type(add, R.id.add_address_text, "3幢201");
		click(add, R.id.lin_new_address);
		waitForToast("新地址添加成功");
		assertTrue(add.isFinishing());

		returnTo(confirm);
		LinearLayout addresses = confirm.findViewById(R.id.lin_address);
		waitFor("the new address", () -> addresses.getChildCount() == 1);
		// The address shown joins the community name and the detail text.
		assertEquals("阳光小区3幢201", ((TextView) addresses.getChildAt(0)).getText().toString());
		click(confirm, R.id.cart_next);

		CartPayTypeActivity pay = next(CartPayTypeActivity.class);
		waitFor("the balance", () -> text(pay, R.id.cart_my_balance).contains("￥"));
		assertEquals("12.50", text(pay, R.id.num));
		LinearLayout payTypes = pay.findViewById(R.id.lin_pay_types);
		// The second payment type is refused because a fresh member's balance cannot cover 12.50;
		// the first one is payment on delivery.
		payTypes.getChildAt(1).performClick();
		click(pay, R.id.cart_next);
		assertEquals("会员卡内余额不足,无法下单", lastToast());
		payTypes.getChildAt(0).performClick();
		type(pay, R.id.leaveMsg, "请放门口");
		click(pay, R.id.cart_next);

		CartPayConfirmActivity done = next(CartPayConfirmActivity.class);
		assertTrue(text(done, R.id.Price).contains("12.50元"));
		assertEquals("支付方式:货到付款", text(done, R.id.pay_type));
		String memberNo = AppCore.getInstance().getCurrentMember().getMemberNo();
		// A placed order empties this member's rows from the local cart table.
		List<AppCartProducts> left = AppCore.getInstance().getDbUtils().findAll(Selector.from(AppCartProducts.class).where("memberNo", "=", memberNo));
		assertTrue(left.isEmpty());
		assertTrue(api("member/order/list?orderState=WAIT_RECEIVE&token=" + AppCore.getInstance().getCurrentMember().getToken()).contains("卷纸"));

		click(done, R.id.cart_next);
		// Finishing the confirmation closes all three checkout screens and returns to the home
		// tab.
		assertTrue(done.isFinishing() && pay.isFinishing() && confirm.isFinishing());
		tab(main, HomeActivity.class);
	}
}
