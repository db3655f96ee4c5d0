/*
 * Drives the area picker and the main tab host end to end through the AppTestCase helpers, with
 * the seed member logged in. One test chooses a city and then an area, and checks that the choice
 * is stored under the member's key and shown on the main screen. The others write a cart row
 * straight into the app's database and watch the tab titles and badge, accept the new-version
 * dialog, and press Back once on a tab.
 */
package com.belriria.huishenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belriria.huishenghuo.activity.BusinessActivity;
import com.belriria.huishenghuo.activity.CartActivity;
import com.belriria.huishenghuo.activity.HomeActivity;
import com.belriria.huishenghuo.activity.HomeAddressAreaActivity;
import com.belriria.huishenghuo.activity.HomeAddressCityActivity;
import com.belriria.huishenghuo.activity.HomeAddressMainActivity;
import com.belriria.huishenghuo.activity.MainActivity;
import com.belriria.huishenghuo.activity.MyActivity;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppAreaInfo;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AreaAndTabsTest extends AppTestCase {

	/**
	 * Clicks the first row whose city or name equals the text, going through the list so the
	 * screen's own item listener runs. The row view is built fresh from the adapter for the click,
	 * and the test fails when no row matches.
	 */
	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppAreaInfo area = (AppAreaInfo) list.getAdapter().getItem(i);
			if (text.equals(area.getCity()) || text.equals(area.getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void chooseCityThenAreaAndTheMainTabsShowIt() {
		// No area is stored for the seed member before this login, and the app answers with the
		// area picker rather than the main tabs.
		login(SEED_MOBILE, SEED_PASSWORD);
		HomeAddressMainActivity address = next(HomeAddressMainActivity.class);
		HomeAddressCityActivity cities = tab(address, HomeAddressCityActivity.class);
		ListView cityList = cities.findViewById(R.id.listview);
		// The city list fills from an HTTP answer, so the looper is idled until both cities have
		// arrived.
		waitFor("the cities", () -> cityList.getAdapter().getCount() == 2);

		// Confirming before any area is picked only shows a toast, and the picker stays open.
		click(address, R.id.address_ok);
		assertEquals("请选择小区", lastToast());
		pick(cityList, "宁波");
		HomeAddressAreaActivity areas = tab(address, HomeAddressAreaActivity.class);
		ListView areaList = areas.findViewById(R.id.listview);
		assertEquals(2, areaList.getAdapter().getCount());
		// After going back to the city tab and picking the other city, the same area list object
		// must again hold two rows.
		click(address, R.id.home_address_city);
		pick(cityList, "杭州");
		assertEquals(2, areaList.getAdapter().getCount());
		pick(areaList, "翠苑小区");
		click(address, R.id.address_ok);

		MainActivity main = next(MainActivity.class);
		assertEquals("翠苑小区", text(main, R.id.position));
		// Area id 2 is saved under the member no followed by area_select_area_id, the same key
		// that seedMemberOnMain writes before its login.
		assertEquals(2, AppCore.getInstance().getSetting().getInt(SEED_MEMBER_NO + "area_select_area_id", 0));
		assertTrue(address.isFinishing());
	}

	@Test
	public void tabsSwitchScreensTitlesAndCountTheCart() {
		MainActivity main = seedMemberOnMain();
		tab(main, HomeActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.cart_num).getVisibility());

		// A checked cart row with a count of 3 is written to the app's database directly, with no
		// network call. The badge and cart title asserted below must reflect it after the next tab
		// switch.
		AppCartProducts row = new AppCartProducts();
		row.setMemberNo(SEED_MEMBER_NO);
		row.setShopNo("S001");
		row.setProductNo("P101");
		row.setOriginalPrice("2.00");
		row.setProduct_count(3);
		row.setCheck(true);
		try {
			AppCore.getInstance().getDbUtils().saveOrUpdate(row);
		} catch (Exception e) {
			throw new AssertionError(e);
		}

		click(main, R.id.radio_business);
		tab(main, BusinessActivity.class);
		assertEquals("生活", text(main, R.id.tvtitle_context));
		// The badge was hidden before the row existed and now shows the row's count of 3.
		assertEquals("3", text(main, R.id.cart_num));
		click(main, R.id.radio_cart);
		tab(main, CartActivity.class);
		assertEquals("购物车(3)", text(main, R.id.tvtitle_context));
		click(main, R.id.radio_my);
		tab(main, MyActivity.class);
		// The area label over the tabs hides on the My tab and shows again on the home tab.
		assertEquals(View.GONE, main.findViewById(R.id.position).getVisibility());
		click(main, R.id.radio_home);
		assertEquals(View.VISIBLE, main.findViewById(R.id.position).getVisibility());

		click(main, R.id.position);
		// The extra is read with a default of true, so the assertion fails if the extra is missing
		// as well as when it is true.
		assertFalse(next(HomeAddressMainActivity.class).getIntent().getBooleanExtra("isFirst", true));
	}

	@Test
	public void newerVersionOffersTheDownload() {
		seedMemberOnMain();
		// The update check answers asynchronously, so the test waits until the newest dialog is a
		// showing AlertDialog with this title. Its positive button then starts a view Intent for
		// the download link.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals("发现新版本"));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.app-server.example/download/huishenghuo.apk", download.getDataString());
	}

	@Test
	public void firstBackOnATabOnlyWarns() {
		MainActivity main = seedMemberOnMain();
		HomeActivity home = tab(main, HomeActivity.class);
		// A true result means the tab consumed Back. The first press only shows a toast, and
		// neither the tab nor its host finishes.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再点一次退出系统", lastToast());
		assertFalse(home.isFinishing());
		assertFalse(main.isFinishing());
	}
}
