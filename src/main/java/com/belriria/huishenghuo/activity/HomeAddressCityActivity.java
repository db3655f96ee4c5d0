/*
 * Downloads the area list, shows one row per city and hands the chosen city to
 * HomeAddressMainActivity, then calls its setShowFragment(1). getAreaList stores the response and
 * posts areaListFlag to handler, and apiMessage parses the data and passes it to
 * notifyDataSetChanged(List). That method groups the rows by city and stores the full response in
 * HomeAddressMainActivity.listInfo, which the area screen filters by the select_city set here.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.SimpleListViewAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppAreaInfo;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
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

@SuppressLint("NewApi")
@ContentView(R.layout.home_address_city)
public class HomeAddressCityActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.no_date)
	private TextView no_date;
	@ViewInject(R.id.list_out)
	private RelativeLayout list_out;

	private AppResponse areaListAppResponse;
	private SimpleListViewAdapter promulgateAdapter;

	/**
	 * The only request this screen makes, which is why apiMessage ignores the flag it receives.
	 */
	private final int areaListFlag = 0;// 获取区域列表

	@Override
	protected void initHead() {
	}

	@Override
	protected void apiMessage(int what) {
		// Every message is handled as the area-list response: INVALID logs out, success parses,
		// and other statuses show the server message.
		if (areaListAppResponse.getStatus() == AppResponseCode.INVALID) {
			AppCore.getInstance().appSessionErrorLogout(HomeAddressCityActivity.this);
		} else if (areaListAppResponse.getStatus() == AppResponseCode.SUCCESS) {// 取到数据
			try {
				// The data field is a JSON array of AppAreaInfo; a parse failure only shows an
				// error and leaves the list as it was.
				List<AppAreaInfo> retList = ApiHttpUtils.getGson().fromJson(
						areaListAppResponse.getData(),
						new TypeToken<List<AppAreaInfo>>() {
						}.getType());
				notifyDataSetChanged(retList);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(e.getMessage() + "");
				AppCommonMethod.toast(getResources().getString(R.string.app_exception));
			}
		} else {// 服务器返回错误信息
			AppCommonMethod.toast(areaListAppResponse.getMsg());
		}
	}

	private List<AppAreaInfo> listInfo;

	@Override
	protected void initView() {
		listInfo = new ArrayList<AppAreaInfo>();
		promulgateAdapter = new SimpleListViewAdapter(HomeAddressCityActivity.this, listInfo,
				false, true);
		promulgateAdapter.notifyDataSetChanged();
		listview.setAdapter(promulgateAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Single selection: all marks are cleared before the tapped row is marked.
				for (AppAreaInfo info : listInfo) {
					info.setClick(false);
				}
				listInfo.get(position).setClick(true);
				promulgateAdapter.notifyDataSetChanged();
				HomeAddressMainActivity.select_city = listInfo.get(position).getCity();
				// Requires a HomeAddressMainActivity registered with AppManager, since the result
				// is cast and used directly.
				HomeAddressMainActivity addressActivity = (HomeAddressMainActivity) AppManager
						.getInstance().getActivityByClass(HomeAddressMainActivity.class);
				addressActivity.setShowFragment(1);
			}
		});
		// The request starts after the adapter is set, so the response always has an adapter to
		// update.
		getAreaList();
	}

	// 下载区域列表
	private void getAreaList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				AppCore.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.doPost("https://www.service.example/huishenghuo/api/dynamic/area/list", params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						areaListAppResponse = appResponse;
						handler.sendEmptyMessage(areaListFlag);
					}
				});
	}

	// 按城市分组，每个城市只保留一项
	private void notifyDataSetChanged(List<AppAreaInfo> retList) {
		listInfo.clear();
		// Keeps the first area of each city: with areas A and B in city X and C in city Y, the
		// rows are A and C. Row order follows the HashMap, not the response.
		Map<String, AppAreaInfo> mapGrou = new HashMap<String, AppAreaInfo>();
		for (AppAreaInfo areaInfo : retList) {
			// Every area's mark is reset, including areas that only stay in the shared full list.
			areaInfo.setClick(false);
			if (mapGrou.get(areaInfo.getCity()) == null) {
				mapGrou.put(areaInfo.getCity(), areaInfo);
			}
		}
		Iterator<AppAreaInfo> iterator = mapGrou.values().iterator();
		while (iterator.hasNext()) {
			AppAreaInfo group = iterator.next();
			listInfo.add(group);
		}
		// The whole response, not the grouped rows, is shared so the area screen can filter it by
		// city.
		HomeAddressMainActivity.listInfo = retList;
		// retList is empty exactly when no city rows were built, so either list can drive
		// visibility.
		if (retList.size() > 0) {
			list_out.setVisibility(View.VISIBLE);
		} else {
			list_out.setVisibility(View.GONE);
		}
		promulgateAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return so the selection marks appear as they currently stand.
		promulgateAdapter.notifyDataSetChanged();
	}
}
