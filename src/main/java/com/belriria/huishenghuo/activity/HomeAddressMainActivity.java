/*
 * Lets the user pick a city and then a community in two tabs of a TabHost, each tab backed by its
 * own activity, and saves that choice to the app settings. The public static fields hold the
 * selection: initView seeds them from saved settings, and other code can read or change them while
 * this screen is open. Tapping a tab header calls setShowFragment, which switches tabs and
 * recolors the headers; the community tab opens only once a city list exists and a city is
 * selected. Tapping OK writes the selection to settings, with the area id keyed per member. The
 * isFirst extra decides whether a back button is shown and whether MainActivity opens after
 * saving.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppAreaInfo;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.widgets.AnimationTabHost;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * The layout is set and the annotated fields are filled by ViewUtils.inject in onCreate, not by
 * setContentView.
 */
@ContentView(R.layout.home_address_main)
public class HomeAddressMainActivity extends TabActivity {
	@ViewInject(R.id.ly_view)
	private LinearLayout ly_view;
	@ViewInject(android.R.id.tabhost)
	public AnimationTabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	@ViewInject(R.id.home_address_city)
	private LinearLayout home_address_city;
	@ViewInject(R.id.home_address_village)
	private LinearLayout home_address_village;
	@ViewInject(R.id.address_ok)
	private LinearLayout address_ok;
	/**
	 * Static, so the selection lives beyond this instance and is shared with the tab activities'
	 * code.
	 */
	public static List<AppAreaInfo> listInfo;// 城市信息
	public static String select_city;
	/**
	 * The order must match the tab indices 0 and 1 used by setShowFragment.
	 */
	private int[] status_arry = { R.id.home_address_city, R.id.home_address_village };
	public static AppAreaInfo select_aAreaInfo;
	/**
	 * A value of 0 means no community has been chosen yet, and the OK handler checks for it.
	 */
	public static int select_aAreaInfo_id;
	public static String select_aAreaInfo_name;
	/**
	 * Read from the intent and defaulting to true, so opening this screen without the extra acts
	 * as a first-time setup.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addActivity(this);
		// Must run before initHead and initView, because initView uses the injected mTabHost and
		// address_ok.
		ViewUtils.inject(this);
		isFirst = getIntent().getBooleanExtra("isFirst", true);
		initHead();
		initView();

	}

	protected void initHead() {
		TextView tvTitle = (TextView) findViewById(R.id.app_title_context);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("完善地址");

		final FButton ivs = (FButton) findViewById(R.id.btn_left);
		// In the first-time flow the back button is hidden, so the screen is left through OK.
		if (isFirst) {
			ivs.setVisibility(View.GONE);
		} else {
			ivs.setVisibility(View.VISIBLE);
			Drawable nav_up = getResources().getDrawable(R.drawable.title_back);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			ivs.setCompoundDrawables(nav_up, null, null, null);
			ivs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppManager.getInstance().killActivity(HomeAddressMainActivity.this);
				}
			});
		}
	}

	@OnClick({ R.id.home_address_city, R.id.home_address_village, R.id.address_ok })
	public void addressOnClick(View v) {
		switch (v.getId()) {
		case R.id.home_address_city:
			setShowFragment(0);
			break;
		case R.id.home_address_village:
			// Checks in order: no open cities gives one toast, no selected city gives another, and
			// only otherwise is tab 1 shown.
			if (HomeAddressMainActivity.listInfo == null || HomeAddressMainActivity.listInfo.size() <= 0) {
				AppCommonMethod.toast("暂时没有开放的城市,无法选择小区");
			} else {
				if (TextUtils.isEmpty(HomeAddressMainActivity.select_city)) {
					AppCommonMethod.toast("请选择城市");
				} else {
					setShowFragment(1);
				}
			}
			break;
		case R.id.address_ok:
			if (HomeAddressMainActivity.select_aAreaInfo_id == 0) {
				AppCommonMethod.toast("请选择小区");
			} else {
				AppCore.getInstance().getSetting().putString("area_select_city", HomeAddressMainActivity.select_city);
				// The key is prefixed with the member number, so for member 123 it is
				// "123area_select_area_id". City and name keys are not prefixed.
				AppCore
						.getInstance()
						.getSetting()
						.putInt(AppCore.getInstance().getCurrentMember().getMemberNo() + "area_select_area_id",
								HomeAddressMainActivity.select_aAreaInfo_id);
				AppCore.getInstance().getSetting()
						.putString("area_select_area_name", HomeAddressMainActivity.select_aAreaInfo_name);
				// Only the first-time flow opens MainActivity; otherwise this screen just closes.
				if (isFirst) {
					AppCore.getInstance().openActivity(MainActivity.class);
				}
				AppManager.getInstance().killActivity(this);
			}
			break;
		default:
			break;
		}
	}

	protected void initView() {
		mAIntent = new Intent(this, HomeAddressCityActivity.class);
		mBIntent = new Intent(this, HomeAddressAreaActivity.class);
		setupIntent();

		// Seeds the static selection from settings, with null for the city and name and 0 for the
		// id when nothing is saved.
		select_city = AppCore.getInstance().getSetting().getString("area_select_city", null);
		select_aAreaInfo_id = AppCore.getInstance().getSetting()
				.getInt(AppCore.getInstance().getCurrentMember().getMemberNo() + "area_select_area_id", 0);
		select_aAreaInfo_name = AppCore.getInstance().getSetting().getString("area_select_area_name", null);
		// OK stays hidden until tab 1 (the community tab) is shown by setShowFragment.
		address_ok.setVisibility(View.INVISIBLE);
	};

	protected void apiMessage(int what) {

	};

	private void setupIntent() {
		// The tags "A_TAB" and "B_TAB" must match those used in setShowFragment.
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.my_order_status_wait, R.drawable.home_on, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.my_order_status_send, R.drawable.business_on, mBIntent));
		mTabHost.setOpenAnimation(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@SuppressLint("NewApi")
	public void setShowFragment(int index) {
		switch (index) {
		case 0:
			this.mTabHost.setCurrentTabByTag("A_TAB");
			address_ok.setVisibility(View.INVISIBLE);
			break;
		case 1:
			this.mTabHost.setCurrentTabByTag("B_TAB");
			address_ok.setVisibility(View.VISIBLE);
			break;

		}
		// Resets every indicator line to the plain color, then highlights only the one at index.
		for (int i = 0; i < ly_view.getChildCount(); i++) {
			ly_view.getChildAt(i).setBackgroundResource(R.color.line_color);
		}
		ly_view.getChildAt(index).setBackgroundResource(R.color.main_menu_btus_line_color);
		for (int i = 0; i < status_arry.length; i++) {
			if (i == index) {
				((TextView) ((LinearLayout) findViewById(status_arry[i])).getChildAt(0)).setTextColor(getResources()
						.getColor(R.color.my_order_text_color));
			} else {
				((TextView) ((LinearLayout) findViewById(status_arry[i])).getChildAt(0)).setTextColor(getResources()
						.getColor(R.color.line_color));
			}
		}
	}
}
