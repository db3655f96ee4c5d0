/*
 * Shows the order result: the total comes from the num extra, and the payment label is chosen by
 * matching the select_pay_type extra against PayType names. Both the back arrow and the bottom row
 * call backHome, which closes the three checkout screens and shows fragment 0 on the main screen.
 */
package com.belriria.huishenghuo.activity;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.PayType;
import com.belriria.huishenghuo.manager.AppManager;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.cart_pay_confirm)
public class CartPayConfirmActivity extends BaseActivity {
	@ViewInject(R.id.Price) private TextView Price;
	@ViewInject(R.id.pay_type) private TextView pay_type;
	@ViewInject(R.id.cart_next) private LinearLayout cart_next;
	@Override
	protected void initHead() {
		setTitle("下单成功");
	}
	@OnClick({R.id.cart_next})
	public void cartPayonClick(View v) {
		switch (v.getId()) {
		case R.id.cart_next:
			backHome();
			break;
		}
	}
	@Override
	protected void initView() {
		// The back arrow goes home instead of returning to the previous checkout step.
		setLeftBtn(R.id.btn_left, R.drawable.title_back, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHome();
			}
		});
		/**
		 * 商品总价
		 */
		Price.setText(Html.fromHtml("商品总价:<font size=\"3\" color=\"#e8426d\">"+getIntent().getStringExtra("num")+"元</font>"));
		// If the extra matches neither PayType value, pay_type keeps its layout text.
		LogUtils.i(getIntent().getStringExtra("select_pay_type")+"");
		/**
		 * 支付方式
		 */
		if(PayType.xianxia.toString().equals(getIntent().getStringExtra("select_pay_type")))
			pay_type.setText("支付方式:货到付款");
		else if(PayType.yu_e.toString().equals(getIntent().getStringExtra("select_pay_type")))
			pay_type.setText("支付方式:会员卡余额支付");
	}
	private void backHome(){
		// Closing this screen and both earlier checkout steps keeps back navigation from returning
		// into a finished checkout.
		AppManager.getInstance().killActivity(CartPayConfirmActivity.class);
		AppManager.getInstance().killActivity(CartPayTypeActivity.class);
		AppManager.getInstance().killActivity(CartAddressConfirmActivity.class);
		((MainActivity)AppManager.getInstance().getActivityByClass(MainActivity.class)).setShowFragment(0);
	}
	
	@Override
	protected void apiMessage(int what) {
	}
}
