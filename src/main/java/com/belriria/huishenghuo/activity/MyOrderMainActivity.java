/*
 * Hosts the four order-status lists as tabs. Each tab is an Intent to MyOrderStatusActivity
 * carrying an orderState extra of WAIT_RECEIVE, SENDING, COMPLETE or CANCEL_ORDER. onCreate
 * injects views, builds the header and then the tabs, opening on index 1. The four status headers,
 * the underline strip and the tab tags A_TAB to D_TAB share the indices 0 to 3. setShowFragment
 * switches the tab and then recolours the strip and header texts for that index.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.bean.enums.OrderStatus;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.widgets.AnimationTabHost;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的订单
 */
@ContentView(R.layout.my_order_main)
public class MyOrderMainActivity extends TabActivity {
	/**
	 * A strip of underline views in the same 0–3 order as the tabs. It needs a child at each index
	 * that changeTextColor is given.
	 */
	@ViewInject(R.id.ly_view)
	private LinearLayout ly_view;
	@ViewInject(android.R.id.tabhost)
	public AnimationTabHost mTabHost;

	private Intent mAIntent;// 待收货
	private Intent mBIntent;// 配送中
	private Intent mCIntent;// 已完成
	private Intent mDIntent;// 已取消

	/**
	 * Header ids in tab order. Each header is a LinearLayout whose first child is the TextView
	 * that gets recoloured.
	 */
	private int[] status_arry = { R.id.my_order_status_wait,
			R.id.my_order_status_send, R.id.my_order_status_complete,
			R.id.my_order_status_cancel };

	@OnClick({ R.id.my_order_status_wait, R.id.my_order_status_send,R.id.my_order_status_complete, R.id.my_order_status_cancel })
	public void mainChangeClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_status_wait:
			setShowFragment(0);
			break;
		case R.id.my_order_status_send:
			setShowFragment(1);
			break;
		case R.id.my_order_status_complete:
			setShowFragment(2);
			break;
		case R.id.my_order_status_cancel:
			setShowFragment(3);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is locked and the activity is registered with AppManager before views are
		// injected. Injection fills mTabHost and ly_view, so initHead and initView must run after
		// it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 加入页面管理，统统关闭
		AppManager.getInstance().addActivity(this);
		// 第三方框架管理注入view
		ViewUtils.inject(this);

		// 初始化Head
		initHead();
		// 初始化View
		initView();

	}

	/**
	 * 初始化header
	 */
	protected void initHead() {
		FButton ivs = (FButton) findViewById(R.id.btn_left);
		ivs.setVisibility(View.VISIBLE);
		// 图片资源
		Drawable nav_up = getResources().getDrawable(R.drawable.title_back);
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// to its minimum size first; left at zero, the icon would not show.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		ivs.setCompoundDrawables(nav_up, null, null, null);
		ivs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes through AppManager by class rather than calling finish on this
				// instance.
				AppManager.getInstance().killActivity(MyOrderMainActivity.class);
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.app_title_context);
		tvTitle.setVisibility(View.VISIBLE);
		// 标题
		tvTitle.setText("我的订单");

	}

	
	/** 初始化View */
	protected void initView() {
		mAIntent = new Intent(MyOrderMainActivity.this,
				MyOrderStatusActivity.class);
		mAIntent.putExtra("orderState", OrderStatus.WAIT_RECEIVE.toString());
		mBIntent = new Intent(MyOrderMainActivity.this,
				MyOrderStatusActivity.class);
		mBIntent.putExtra("orderState", OrderStatus.SENDING.toString());
		mCIntent = new Intent(MyOrderMainActivity.this,
				MyOrderStatusActivity.class);
		mCIntent.putExtra("orderState", OrderStatus.COMPLETE.toString());
		mDIntent = new Intent(MyOrderMainActivity.this,
				MyOrderStatusActivity.class);
		mDIntent.putExtra("orderState", OrderStatus.CANCEL_ORDER.toString());
		// The tabs must exist before setShowFragment selects one by tag. The page opens on index
		// 1, the SENDING tab.
		setupIntent();
		setShowFragment(1);

	}

	/**
	 * 设置tab
	 */
	private void setupIntent() {
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.my_order_status_wait,
				R.drawable.home_on, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.my_order_status_send,
				R.drawable.business_on, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.my_order_status_complete,
				R.drawable.cart_on, mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.my_order_status_cancel,
				R.drawable.my_on, mDIntent));

		mTabHost.setOpenAnimation(true);
	}

	/**
	 * 构建tabspec
	 * @param tag
	 * @param resLabel
	 * @param resIcon
	 * @param content
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The label string and icon drawable form the indicator, and the Intent is started as the
		// tab's content.
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@SuppressLint("NewApi") // 切换tab
	public void setShowFragment(int fragmentTag) {
		// An index outside 0–3 selects no tab, but changeTextColor still runs with it.
		switch (fragmentTag) {
		case 0:
			mTabHost.setCurrentTabByTag("A_TAB");
			break;
		case 1:
			mTabHost.setCurrentTabByTag("B_TAB");
			break;
		case 2:
			mTabHost.setCurrentTabByTag("C_TAB");
			break;
		case 3:
			mTabHost.setCurrentTabByTag("D_TAB");
			break;
		default:
			break;
		}
		changeTextColor(fragmentTag);
	}

	@SuppressLint("NewApi") // 改变颜色
	private void changeTextColor(int fragmentTag) {
		// 底部颜色改变
		for (int i = 0; i < ly_view.getChildCount(); i++) {
			// Every underline is reset to line_color before the chosen one gets
			// main_menu_btus_line_color, so one stays highlighted. For example, index 2 highlights
			// the third underline and the COMPLETE header text.
			ly_view.getChildAt(i).setBackgroundResource(R.color.line_color);
		}
		ly_view.getChildAt(fragmentTag).setBackgroundResource(
				R.color.main_menu_btus_line_color);
		for (int i = 0; i < status_arry.length; i++) {
			if (i == fragmentTag) {
				((TextView) (((LinearLayout) findViewById(status_arry[i]))
						.getChildAt(0)))
						.setTextColor(getResources().getColor(
								R.color.my_order_text_color));
			} else {
				((TextView) (((LinearLayout) findViewById(status_arry[i]))
						.getChildAt(0)))
						.setTextColor(getResources().getColor(
								R.color.line_color));
			}
		}
	}

	protected void apiMessage(int what) {
	}

}
