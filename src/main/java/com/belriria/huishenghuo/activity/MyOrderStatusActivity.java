/*
 * Loads the current member's orders for one order state and shows them grouped by order number in
 * an expandable list. initView reads the state from the launching intent, and every onResume
 * reloads the list unless the state is WAIT_RECEIVE, which only shows an empty-data message. The
 * request callback stores the response and posts orderListFlag to the inherited handler, and
 * apiMessage switches on that value to parse the JSON into retList. notifyDataSetChanged then
 * groups and orders the rows and rebuilds the adapter. isFirst keeps the loading dialog to the
 * first load only.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.OrderStatus;
import com.belriria.huishenghuo.bean.http_response.AppOrder;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.DateUtils;
import com.belriria.huishenghuo.utils.ExpandableListViewUtils;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.utils.MapSortUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(value = R.layout.my_order_status)
public class MyOrderStatusActivity extends BaseActivity {
	
	@ViewInject(R.id.list_ly)
	private LinearLayout list_ly;
	@ViewInject(R.id.message)
	private TextView message;
	
	/**
	 * Rebuilt from scratch on every successful load rather than updated in place.
	 */
	private ExpandableListAdapter adapter;
	private ExpandableListViewUtils expandableListViewUtils;
	private String orderState;
	private List<Group> listInfo;
	/**
	 * Written by the network callback and read later in apiMessage, so it always holds the most
	 * recent response.
	 */
	private AppResponse orderListAppResponse;
	private List<AppOrder> retList;
	
	private final int orderListFlag = 0x00;
	/**
	 * Cleared at the end of notifyDataSetChanged, so later reloads from onResume run without the
	 * loading dialog.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void initHead() {
		
	}
	
	@Override
	protected void initView() {
		orderState = getIntent().getStringExtra("orderState");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// WAIT_RECEIVE never sends a request; it hides the list and shows the no-data text
		// directly.
		if (OrderStatus.WAIT_RECEIVE.toString().equals(orderState)) {
			list_ly.setVisibility(View.GONE);
			message.setText("没有此类订单数据");
		} else {
			getOrderList();
		}
		
	}
	
	public void getOrderList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				AppCore.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("orderState", orderState);
		ApiHttpUtils.doPost("https://www.shop-host.example/huishenghuo/api/member/order/list", params, new IOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(AppResponse result) {
				orderListAppResponse = result;
				handler.sendEmptyMessage(orderListFlag);
			}
		});
		// The dialog is shown after the request is posted; every apiMessage branch except INVALID
		// hides it again.
		if (isFirst) {
			AppCore.getInstance().loadDataProgressDialogShow(this);
		}
	}
	
	@Override
	protected void apiMessage(int what) {
		
		switch (what) {
			case orderListFlag:
				
				// An INVALID status hands off to the session-error logout and skips parsing.
				if (orderListAppResponse.getStatus() == AppResponseCode.INVALID)
					AppCore.getInstance().appSessionErrorLogout(this);
				
				else if (orderListAppResponse.getStatus() == AppResponseCode.SUCCESS) {
					try {
						
						// Parse failures, including malformed data, fall into the catch below,
						// which hides the dialog and shows the generic error toast.
						retList = ApiHttpUtils
								.getGson()
								.fromJson(
										orderListAppResponse.getData(),
										new TypeToken<List<AppOrder>>() {}
												.getType());
						notifyDataSetChanged();
						
						AppCore.getInstance().progressDialogHide();
						
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.e(e.getMessage() + "");
						AppCore.getInstance().progressDialogHide();
						AppCommonMethod.toast(getResources().getString(
								R.string.app_exception));
						
					}
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast(orderListAppResponse.getMsg());
				}
				break;
			default:
		}
	}
	
	private void notifyDataSetChanged() {
		Group group = new Group();
		// Holds one Group per order number, so several rows that share a number collect under a
		// single group.
		Map<String, Group> mapGrou = new HashMap<String, Group>();
		// Sort keys built from the create time and a running count, each mapped to an order
		// number; this map alone decides the display order.
		Map<String, Object> mapGrouSort = new HashMap<String, Object>();
		
		listInfo = new ArrayList<Group>();
		for (AppOrder order : retList) {
			if (mapGrou.get(order.getOrderNo()) == null) {
				group = new Group();
				List<Object> groupItems = new ArrayList<Object>();
				group.setmGroupName("订单编号: " + order.getOrderNo());
				group.setmGroupDate("下单时间: "
						+ DateUtils.getDateToString2(order.getCreateTime()));
				group.setmGroupItems(groupItems);
				mapGrou.put(order.getOrderNo(), group);
				// mapGrou.size() is read after the put, so the first new group gets 1, the second
				// 2, and so on. This keeps keys distinct when create times repeat.
				mapGrouSort.put(MapSortUtils.getMapSortUtils().key(order.getCreateTime(), mapGrou.size()), order.getOrderNo());
			}
			
			// Each row joins its group's children, including the row that created the group.
			mapGrou.get(order.getOrderNo()).mGroupItems.add(order);
		}
		
		if (mapGrou.size() > 0) {
			// Groups are added to listInfo in the iteration order of the map returned by
			// sortMapByKeyDesc.
			Iterator<Object> iterator = MapSortUtils.getMapSortUtils()
					.sortMapByKeyDesc(mapGrouSort).values().iterator();
			while (iterator.hasNext()) {
				group = mapGrou.get(iterator.next());
				// Appends one extra child built from the group's first row: its id, address and
				// order state, plus its real amount passed through yuanToFen and stored as a
				// string. With rows A1, A1 and B2, group A1 ends with three children and B2 with
				// two.
				if (group.mGroupItems.size() > 0) {
					AppOrder order = new AppOrder();
					order.setId(((AppOrder) group.mGroupItems.get(0))
							.getId());
					order.setAddress(((AppOrder) group.mGroupItems.get(0))
							.getAddress());
					order.setOrderRealAmt(""
							+ AppCommonMethod.yuanToFen(Double
									.valueOf(((AppOrder) group.mGroupItems
											.get(0)).getOrderRealAmt())));
					order.setOrderState(((AppOrder) group.mGroupItems.get(
							0)).getOrderState());
					group.mGroupItems.add(order);
				}
				listInfo.add(group);
			}
		}
		// If nothing is listed, the message reports no network when offline and no matching orders
		// otherwise.
		if (listInfo.size() > 0) {
			list_ly.setVisibility(View.VISIBLE);
		} else {
			list_ly.setVisibility(View.GONE);
			if (!AppCore.getInstance().isNetworkConnected()) {
				message.setText(getResources().getString(
						R.string.noNetworkConnected));
			} else {
				message.setText("没有此类订单数据");
			}
		}
		// A new adapter and list helper are built on every load, replacing the previous ones.
		adapter = new ExpandableListAdapter(this, listInfo, 4);
		expandableListViewUtils = new ExpandableListViewUtils();
		expandableListViewUtils.initExpandableListView(this, adapter,
				new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning false leaves child clicks unconsumed, so the list's default
						// handling applies.
						return false;
					}
				});
		isFirst = false;
	}
	
}
