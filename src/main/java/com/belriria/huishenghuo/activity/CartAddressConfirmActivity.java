/*
 * Lets the member pick a delivery address before payment. On each resume, the address list is
 * requested with the member's token. The callback stores the response and posts myAddressListFlag,
 * and apiMessage branches on that flag: it logs out on an invalid session, parses the list and
 * builds one button per address on success, and shows the server message otherwise. The selected
 * index starts at 0 and follows button taps, and the checkout row passes that address to the
 * pay-type screen.
 */
package com.belriria.huishenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppMemberAddress;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.config.Constants;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.cart_address_confirm)
public class CartAddressConfirmActivity extends BaseActivity {
    /**
     * 网络接口返回数据
     */
    private AppResponse myAddressListAppResponse;
	@ViewInject(R.id.lin_address) private LinearLayout lin_address;
	private View.OnClickListener onClickListener;
	@ViewInject(R.id.add_address) private Button add_address;//左下角添加地址
	@ViewInject(R.id.cart_next) private LinearLayout cart_next;
	@ViewInject(R.id.ly_view) private LinearLayout ly_view;
	/**
	 * Parsed from the last successful response; null until one has arrived.
	 */
	private List<AppMemberAddress> listInfo;	
	/**
	 * Message code shared by the request callback and apiMessage.
	 */
	private final int myAddressListFlag = 0;
	
	/**
	 * Index into listInfo of the address that is passed on.
	 */
	private int select_index = 0;
	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("地址确认");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume, so addresses added on the add-address screen appear after
		// returning.
		getMyAddressList();
	}
	@OnClick({R.id.btn_add_address,R.id.add_address,R.id.cart_next})
	public void cartAddressOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_address:
			AppCore.getInstance().openActivity(MyAddressAddActivity.class);
			break;
		case R.id.add_address:
			AppCore.getInstance().openActivity(MyAddressAddActivity.class);
			break;
		case R.id.cart_next:
			Bundle pBundle = new Bundle();
			// listInfo.get(select_index) needs a loaded, non-empty list; initButton hides this row
			// when the list is empty.
			LogUtils.i(listInfo.get(select_index).toString());
			pBundle.putSerializable("address",listInfo.get(select_index));
			AppCore.getInstance().openActivity(CartPayTypeActivity.class,pBundle);
			break;
		}
	}
	/**
	 * 网络获取我的地址
	 */
	private void getMyAddressList() {
		//实例化网络请求参数
		RequestParams params=new RequestParams();
		//获取用户票据
		params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
		//获取我的收货地址
		ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/member/address/list", params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appRespons) {
				// The callback only stores the response and posts a message; all view work happens
				// in apiMessage.
				myAddressListAppResponse = appRespons;
				handler.sendEmptyMessage(myAddressListFlag);
			}
		});
		// The dialog is shown after the request is sent, and it is hidden by initButton or by the
		// failure branches of apiMessage.
		AppCore.getInstance().loadDataProgressDialogShow(CartAddressConfirmActivity.this);
	}
	@Override
	protected void initView() {
		// One shared listener reads the index that initButton stores in each button's tag and
		// passes it to changeButton.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeButton((Integer)((Button)v).getTag());
			}
		};
	}
	private void initButton(){
		// Buttons from the previous load are cleared, because each resume rebuilds them.
		lin_address.removeAllViews();
		for (int i = 0; i < listInfo.size(); i++) {
			View view = View.inflate(CartAddressConfirmActivity.this, R.layout.custom_btn, null);
			Button b = (Button) view.findViewById(R.id.custom_btn);
			/**
			 * 默认地址为用户选中地址,其余非选中
			 */
			if(i == 0){
				// Each rebuild resets the selection to the first address, matching the highlighted
				// button.
				select_index = 0;
				b.setTextColor(getResources().getColor(R.color.white));
		        b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_on));
			}else{
				b.setTextColor(getResources().getColor(R.color.app_text_color));
		        b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_off));
			}
			b.setText(listInfo.get(i).getAddress());
			((LinearLayout)b.getParent()).removeView(b);
			// The button is detached from its inflated parent first, because Android refuses to
			// add a view that already has a parent.
			lin_address.addView(b);
		}
		// With four or more addresses, the add-address button is hidden, else shown again.
		if(listInfo.size() >= Constants.ADDRESSMAXSIZE){
			add_address.setVisibility(View.GONE);
		}else{
			add_address.setVisibility(View.VISIBLE);
		}
		/**
		 *隐藏结算按钮
		 */
		if(listInfo.size() <= 0){
			cart_next.setVisibility(View.GONE);
			ly_view.setVisibility(View.GONE);
		}else{
			cart_next.setVisibility(View.VISIBLE);
			ly_view.setVisibility(View.VISIBLE);
		}
		/**
		 * 按钮绑定切换按钮监听器
		 */
		for (int j = 0; j < lin_address.getChildCount(); j++) {
			((Button)lin_address.getChildAt(j)).setTag(j);
			((Button)lin_address.getChildAt(j)).setOnClickListener(onClickListener);
		}
		// Reached only after a successful parse, so this is where the success path hides the
		// dialog.
		AppCore.getInstance().progressDialogHide();
	}
	public void changeButton(int index){
		// An index of -1 keeps the previous selection but matches no button, so every button is
		// shown unselected.
		if(index!=-1){
			select_index = index;
		}
		for (int i = 0; i < lin_address.getChildCount(); i++) {
			if(index == i){
				((Button)lin_address.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
				((Button)lin_address.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_on));
			}else{
				((Button)lin_address.getChildAt(i)).setTextColor(getResources().getColor(R.color.app_text_color));
				((Button)lin_address.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_off));
			}
		}
	}
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case myAddressListFlag:
			/**
			 * 请求链接配置正常
			 */
			if(myAddressListAppResponse.getStatus() == AppResponseCode.INVALID){
				/**
				 * 当前状态是会员信息过期
				 */
				AppCore.getInstance().appSessionErrorLogout(CartAddressConfirmActivity.this);
			}else if(myAddressListAppResponse.getStatus() == AppResponseCode.SUCCESS){
				// The data is converted to a string and parsed as a JSON list of addresses. Any
				// parse or build error is caught, the dialog is hidden and a retry toast is shown.
				try {
					/**
					 * 当前状态是操作成功
					 */
					listInfo = ApiHttpUtils.getGson().fromJson(myAddressListAppResponse.getData().toString(), new TypeToken<List<AppMemberAddress>>(){}.getType());
					/**
					 * 成功加载网络数据
					 */
					initButton();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(e.getMessage()+"");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast("数据加载异常,请稍后重试");
				}
			}else{
				AppCore.getInstance().progressDialogHide();
				/**
				 * 当前状态是操作失败
				 */
				AppCommonMethod.toast(myAddressListAppResponse.getMsg());
			}
			break;
		}
	}
}
