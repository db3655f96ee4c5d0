/*
 * Manages the member's delivery addresses: the list is fetched from the server on every resume,
 * and swiping a row offers a delete that is sent to the server. Each request's callback stores the
 * response in a field and posts a flag; apiMessage switches on that flag and reads the stored
 * response. It logs out on an invalid session, updates the list on success, or shows the server's
 * message. listInfo is the adapter's own list and is changed in place, and notifyDataSetChanged
 * also hides the loading dialog.
 */
package com.belriria.huishenghuo.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.MyAddressListViewAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppMemberAddress;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.config.Constants;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.my_address)
public class MyAddressActivity extends BaseActivity {

	@ViewInject(R.id.l_new_address)
	private LinearLayout l_new_address;

	@ViewInject(R.id.listView)
	private SwipeMenuListView listView;

	@ViewInject(R.id.re_address)
	private RelativeLayout re_address;

	/**
	 * Message codes that tell apiMessage which stored response to read.
	 */
	private final int myAddressListFlag = 0;
	private final int deleteAddressFlag = 1;
	// 返回数据
	private AppResponse myAddressListAppResponse;
	private AppResponse deleteAddressAppResponse;
	// 待删除的位置
	private int delete_position;

	private MyAddressListViewAdapter promulgateAdapter;

	/**
	 * The list the adapter was built with; it is only changed in place so the adapter keeps seeing
	 * the same object.
	 */
	private List<AppMemberAddress> listInfo = new ArrayList<AppMemberAddress>();

	@OnClick(value = { R.id.btn_add_address, R.id.cart_next,
			R.id.l_new_address })
	public void cartAddressOnClick(View v) {
		// Both the add button and the "new address" row open the add screen; cart_next closes the
		// top activity through AppManager.
		switch (v.getId()) {
		case R.id.btn_add_address:
			AppCore.getInstance().openActivity(MyAddressAddActivity.class);
			break;
		case R.id.cart_next:
			AppManager.getInstance().killTopActivity();
			break;
		case R.id.l_new_address:
			AppCore.getInstance().openActivity(MyAddressAddActivity.class);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes an address saved on the add screen appear when the user
		// comes back.
		getMyAddressList();
	}

	private void getMyAddressList() {
		RequestParams params = new RequestParams();
		// Both requests send the member's token as a query parameter.
		params.addQueryStringParameter("token", AppCore.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.doPost("https://shop.example/huishenghuo/api/member/address/list", params,
				new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						myAddressListAppResponse = appResponse;
						// Only the flag is posted; apiMessage reads the response back from this
						// field.
						handler.sendEmptyMessage(myAddressListFlag);
					}
				});
		// 加载数据显示Loading
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}

	private void deleteMyAddressList(AppMemberAddress promulgate) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppCore.getInstance()
				.getCurrentMember().getToken());
		// The address id is sent as a decimal string.
		params.addQueryStringParameter("id", promulgate.getId() + "");
		ApiHttpUtils.doPost("https://shop.example/huishenghuo/api/member/address/delete", params,
				new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						deleteAddressAppResponse = appResponse;
						handler.sendEmptyMessage(deleteAddressFlag);
					}
				});
		// 删除数据显示Loading
		AppCore.getInstance().loadDeleteProgressDialogShow(this);
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle(R.string.my_address);
	}

	@Override
	protected void initView() {

		promulgateAdapter = new MyAddressListViewAdapter(this, listInfo);
		listView.setAdapter(promulgateAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// A single red "删除" item 90 dp wide, so index 0 is the only menu index the click
				// listener can get.
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				openItem.setWidth(AppCommonMethod.Dp2Px(90));
				openItem.setTitle("删除");
				openItem.setTitleSize(14);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

			}
		};
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position indexes listInfo, the same list the adapter shows.
				AppMemberAddress promulgate = listInfo.get(position);
				switch (index) {
				case 0:
					// Saved so that the success branch of deleteAddressFlag removes this row
					// locally.
					delete_position = position;
					deleteMyAddressList(promulgate);
					break;
				}
			}
		});

	}

	private void notifyDataSetChanged(List<AppMemberAddress> list,
			boolean isList) {
		// true copies the fetched items into listInfo; false means listInfo was already changed in
		// place and the list argument is not read.
		if (isList) {
			listInfo.clear();
			for (AppMemberAddress item : list) {
				listInfo.add(item);
			}
		}

		// The "new address" row is hidden once the count reaches Constants.ADDRESSMAXSIZE.
		if (listInfo.size() >= Constants.ADDRESSMAXSIZE) {
			l_new_address.setVisibility(View.GONE);
		} else {
			l_new_address.setVisibility(View.VISIBLE);
		}

		// The list area shows only when there is at least one address.
		if (listInfo.size() > 0) {
			re_address.setVisibility(View.VISIBLE);
		} else {
			re_address.setVisibility(View.GONE);
		}

		promulgateAdapter.notifyDataSetChanged();

		// This is where successful loads and deletes close the loading dialog.
		AppCore.getInstance().progressDialogHide();
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case myAddressListFlag:
			// An INVALID status ends the session through appSessionErrorLogout instead of showing
			// data.
			if (AppResponseCode.INVALID == myAddressListAppResponse
					.getStatus()) {
				// 非法登录
				AppCore.getInstance().appSessionErrorLogout(this);
			} else if (AppResponseCode.SUCCESS == myAddressListAppResponse
					.getStatus()) {
				// The data field is turned back into a JSON string and parsed into a typed list
				// through a TypeToken; any exception closes the dialog and shows a retry toast.
				try {
					// 业务逻辑处理
					List<AppMemberAddress> list = ApiHttpUtils.getGson()
							.fromJson(myAddressListAppResponse.getData()
									.toString(),
									new TypeToken<List<AppMemberAddress>>() {
									}.getType());
					notifyDataSetChanged(list, true);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(e.getMessage() + "");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast("数据加载异常,请稍后重试");
				}
			} else {
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(myAddressListAppResponse.getMsg());
			}
			break;
		case deleteAddressFlag:
			if (AppResponseCode.INVALID == deleteAddressAppResponse
					.getStatus()) {
				// 非法登录
				AppCore.getInstance().appSessionErrorLogout(this);
			} else if (AppResponseCode.SUCCESS == deleteAddressAppResponse
					.getStatus()) {
				// Removes the row at delete_position locally without a reload; if that index is
				// out of range, the catch below closes the dialog and shows a failure toast.
				try {
					// 业务逻辑处理
					listInfo.remove(delete_position);
					notifyDataSetChanged(listInfo, false);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(e.getMessage() + "");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast("收货地址删除失效,请稍后重试");
				}
			} else {
				// Any other status closes the dialog and shows the server's message.
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(deleteAddressAppResponse.getMsg());
			}
			break;
		}
	}

}
