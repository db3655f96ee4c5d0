/*
 * Lets a member pick a payment method for the checked cart items and submit the order. initView
 * reads the delivery address from the intent, wires the pay-type buttons to changeButton and
 * totals the cart through getCountMoney, which also fills orderist. onResume refreshes the member
 * through getMyMemberInfo so the balance button is current. Tapping cart_next checks the balance
 * for yu_e and then calls addOrder. Both network callbacks store their reply in a field and post a
 * flag that apiMessage handles; a successful order clears the cart rows and opens
 * CartPayConfirmActivity.
 */
package com.belriria.huishenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.OrderType;
import com.belriria.huishenghuo.bean.enums.PayType;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.bean.http_response.AppMember;
import com.belriria.huishenghuo.bean.http_response.AppMemberAddress;
import com.belriria.huishenghuo.bean.http_response.AppOrderProductsReq;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.cart_pay_type)
public class CartPayTypeActivity extends BaseActivity {

	/**
	 * Its children are Buttons whose tag is their index; indexes 0 and 1 select the two pay types.
	 */
	@ViewInject(R.id.lin_pay_types)
	private LinearLayout lin_pay_types;
	/**
	 * Stays xianxia until changeButton picks another type; changeButton leaves it unchanged for
	 * any index other than 0 or 1.
	 */
	private PayType select_pay_type = PayType.xianxia;
	@ViewInject(R.id.cart_my_balance)
	private Button cart_my_balance;
	@ViewInject(R.id.num)
	private TextView num;
	@ViewInject(R.id.cart_next)
	private LinearLayout cart_next;
	/**
	 * Read from the "address" extra; addOrder dereferences it, so the launching screen must supply
	 * one.
	 */
	private AppMemberAddress address;
	private List<AppCartProducts> list;
	@ViewInject(R.id.leaveMsg)
	private EditText leaveMsg;
	/**
	 * Message codes posted by the network callbacks so apiMessage knows which response field to
	 * read.
	 */
	private final int myMemberInfoFlag = 0;
	private final int addOrderFlag = 1;
	private AppResponse myMemberInfoAppResponse;
	private AppResponse addOrderAppResponse;
	/**
	 * Order lines sent by addOrder, rebuilt from the queried cart rows each time getCountMoney
	 * runs.
	 */
	private List<AppOrderProductsReq> orderist = new ArrayList<AppOrderProductsReq>();

	@Override
	protected void initHead() {
		this.setLeftBack();
		this.setTitle("支付方式");
	}

	private void getExtraData() {

		address = (AppMemberAddress) this.getIntent().getSerializableExtra(
				"address");
	}

	@Override
	protected void initView() {
		getExtraData();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the child index set in the loop below, and changeButton maps it to a
				// pay type.
				changeButton((Integer) ((Button) v).getTag());
			}
		};

		// Every child is cast to Button, so this layout must hold only Buttons.
		for (int i = 0; i < lin_pay_types.getChildCount(); i++) {

			((Button) lin_pay_types.getChildAt(i)).setTag(i);
			((Button) lin_pay_types.getChildAt(i))
					.setOnClickListener(onClickListener);
		}
		num.setText(getCountMoney());
	}

	/**
	 * Total of the selected cart in yuan, used for the display, the balance check and both order
	 * amounts.
	 */
	double countMoney = 0d;

	private String getCountMoney() {
		try {
			// Only rows of the current member that are checked and have a positive count take
			// part.
			list = AppCore
					.getInstance()
					.getDbUtils()
					.findAll(
							Selector
									.from(AppCartProducts.class)
									.where("product_count", ">", 0)
									.and("memberNo", "=",
											AppCore.getInstance()
													.getCurrentMember()
													.getMemberNo())
									.and("isCheck", "is", true));
			if (list != null) {
				orderist.clear();
				for (AppCartProducts model : list) {
					// Each line adds count times original price, e.g. 2 × "12.50" plus 1 × "3.00"
					// gives 28.0.
					countMoney += model.getProduct_count()* Double.valueOf(model.getOriginalPrice());

					AppOrderProductsReq orderModel = new AppOrderProductsReq();
					orderModel.setProductNo(model.getProductNo());
					orderModel.setProductCount(model.getProduct_count());
					orderModel.setOriginalPrice(model.getOriginalPrice());
					// The line's real amount uses the sales price, while the total above uses the
					// original price.
					orderModel.setRealAmt(model.getSalesPrice());
					orderModel.setOriginalPrice(model.getOriginalPrice());

					orderist.add(orderModel);
				}
				return AppCommonMethod.format(countMoney + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the query throws or returns null, so the screen then shows 0.00.
		return "0.00";
	}

	@OnClick({ R.id.cart_next })
	public void cartPayOnClick(View v) {
		switch (v.getId()) {
		case R.id.cart_next:
			// With yu_e chosen, a balance of "20.00" against a total of 28.0 shows a toast and
			// sends no order; xianxia always goes straight to addOrder.
			if (select_pay_type == PayType.yu_e
					&& Double.valueOf(AppCore.getInstance().getCurrentMember()
							.getBalance()) < countMoney) {
				AppCommonMethod.toast("会员卡内余额不足,无法下单");
			} else {
				addOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the member's token; the callback stores the reply and posts myMemberInfoFlag, and the
	 * progress dialog shown here is hidden in apiMessage.
	 */
	public void getMyMemberInfo() {

		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("token", AppCore.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.doPost("https://www.shop-backend.example/huishenghuo/api/member/info",
				requestParams, new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						myMemberInfoAppResponse = appResponse;
						handler.sendEmptyMessage(myMemberInfoFlag);
					}
				});
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}

	private void addOrder() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("token", AppCore.getInstance()
				.getCurrentMember().getToken());
		requestParams.addQueryStringParameter("orderType",
				OrderType.real.toString());
		// Both amounts are the same cart total, converted by yuanToFen before sending.
		requestParams.addQueryStringParameter("dueAmt",
				AppCommonMethod.yuanToFen(countMoney) + "");
		requestParams.addQueryStringParameter("realAmt",
				AppCommonMethod.yuanToFen(countMoney) + "");
		requestParams.addQueryStringParameter("payType",
				select_pay_type.toString());
		requestParams.addQueryStringParameter("addressId",
				address.getId() + "");
		requestParams.addQueryStringParameter("address", address.getAddress());

		requestParams.addQueryStringParameter("longitude", "");
		requestParams.addQueryStringParameter("latitude", "");
		requestParams.addQueryStringParameter("leaveMsg", leaveMsg.getText()
				.toString());

		// The order lines go as a single JSON string built by Gson from orderist.
		requestParams.addQueryStringParameter("AppOrderProductsReqList",
				ApiHttpUtils.getGson().toJson(orderist));

		ApiHttpUtils.doPost("https://www.shop-backend.example/huishenghuo/api/member/order/add",
				requestParams, new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						addOrderAppResponse = appResponse;
						handler.sendEmptyMessage(addOrderFlag);
					}
				});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so the balance used by the yu_e check and shown on cart_my_balance
		// is current.
		getMyMemberInfo();
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case myMemberInfoFlag:
			// INVALID logs the session out through appSessionErrorLogout.
			if (myMemberInfoAppResponse.getStatus() == AppResponseCode.INVALID) {
				AppCore.getInstance().appSessionErrorLogout(
						CartPayTypeActivity.this);
			} else if (myMemberInfoAppResponse.getStatus() == AppResponseCode.SUCCESS) {

				try {
					AppMember currentMember = AppCore.getInstance()
							.getCurrentMember();
					// The reply data is parsed as a new AppMember, and the current member's token
					// is copied onto it before it replaces the stored member.
					AppMember new_currentMember = ApiHttpUtils.getGson()
							.fromJson(
									myMemberInfoAppResponse.getData()
											.toString(), AppMember.class);
					new_currentMember.setToken(currentMember.getToken());
					AppCore.getInstance().setCurrentMember(new_currentMember);
					cart_my_balance.setText("会员卡余额支付 ￥"
							+ AppCore.getInstance().getCurrentMember()
									.getBalance());
					AppCore.getInstance().progressDialogHide();
				} catch (Exception e) {
					// A parse failure hides the dialog and shows the generic app_exception
					// message.
					e.printStackTrace();
					LogUtils.e(e.getMessage() + "");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast(this.getResources().getString(
							R.string.app_exception));
				}
			} else {
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(myMemberInfoAppResponse.getMsg());
			}
			break;
		case addOrderFlag:
			if (addOrderAppResponse.getStatus() == AppResponseCode.INVALID) {
				AppCore.getInstance().progressDialogHide();
				AppCore.getInstance().appSessionErrorLogout(
						CartPayTypeActivity.this);
			} else if (addOrderAppResponse.getStatus() == AppResponseCode.SUCCESS) {
				AppCore.getInstance().progressDialogHide();
				try {
					// The ordered rows leave the local cart: first all checked rows of this
					// member, then any of its rows with a zero or negative count.
					list.clear();
					AppCore
							.getInstance()
							.getDbUtils()
							.delete(AppCartProducts.class,
									WhereBuilder
											.b("memberNo", "=",
													AppCore.getInstance()
															.getCurrentMember()
															.getMemberNo())
											.and("isCheck", "is", true));

					AppCore
							.getInstance()
							.getDbUtils()
							.delete(AppCartProducts.class,
									WhereBuilder
											.b("memberNo", "=",
													AppCore.getInstance()
															.getCurrentMember()
															.getMemberNo())
											.and("product_count", "<=", 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if the deletes failed; the confirm screen gets the displayed total
				// text and the pay type name.
				Bundle bundle = new Bundle();
				bundle.putString("num", num.getText().toString());
				LogUtils.i(select_pay_type.toString());
				bundle.putString("select_pay_type", select_pay_type.toString());
				AppCore.getInstance().openActivity(
						CartPayConfirmActivity.class, bundle);
			} else {
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(addOrderAppResponse.getMsg());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps index 0 to xianxia and 1 to yu_e, then paints the button at checkType with button_on
	 * and white text and every other with button_off and black text.
	 */
	public void changeButton(int checkType) {

		if (checkType == 0) {
			select_pay_type = PayType.xianxia;
		} else if (checkType == 1) {
			select_pay_type = PayType.yu_e;
		}

		for (int i = 0; i < lin_pay_types.getChildCount(); i++) {

			if (checkType == i) {
				((Button) lin_pay_types.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
				((Button) lin_pay_types.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_on));
			}else{
				((Button) lin_pay_types.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
				((Button) lin_pay_types.getChildAt(i))
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_off));
			}
		}
	}
}
