/*
 * Shows the home screen: a rotating banner and a pull-to-refresh list of dynamic posts for the
 * member's selected area, and opens a detail screen when a post is tapped. initView draws the
 * default banner, then starts the banner request and the list request. Each callback stores its
 * AppResponse in a field and posts a flag to handler, and apiMessage reads that field for the flag
 * and updates the views. pageNum and listInfo hold the paging state shared by the refresh
 * listener, the request and the failure path. Banner rotation follows onStart and onStop, and the
 * back key needs two quick presses to exit.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ListViewAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppDynamicInfo;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.DateUtils;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.widgets.MyPagerGalleryView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
@ContentView(R.layout.home)
public class HomeActivity extends BaseActivity {
	@ViewInject(R.id.message)
	private TextView message;
	@ViewInject(R.id.re_listview)
	private RelativeLayout re_listview;

	private AppResponse dynamicListAppResponse;
	private ListViewAdapter promulgateAdapter;

	/**
	 * Zero-based page index: pull-down resets it, pull-up raises it and a failed load lowers it
	 * again.
	 */
	private int pageNum = 0;
	/**
	 * Page size sent as limit, which also scales the start offset.
	 */
	private int limit = 50;
	private final int dynamicListFlag = 0;// 获取动态列表
	private final int getImagesFlag = 1;// 获取图片

	private AppResponse getImagesAppResponse;

	// 默认轮播图片
	private int[] imageId = { R.drawable.shop_detail_default_img };

	/**
	 * Passes the tapped post as a Serializable extra named dynamicInfo; the first post arrives as
	 * position 1 and maps to listInfo index 0.
	 */
	@OnItemClick(R.id.listview)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position 包含下拉刷新头部，需减一
		bundle.putSerializable("dynamicInfo", listInfo.get(position - 1));
		AppCore.getInstance().openActivity(HomeDetailActivity.class, bundle);
	}

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.no_date)
	private TextView no_date;
	@ViewInject(R.id.adgallery)
	private MyPagerGalleryView adgallery;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取动态列表
	 * */
	private void apiGetDynamicList() {
		RequestParams params = new RequestParams();
		// The token and area id come from the current member; the area id is read from settings
		// under the member number followed by area_select_area_id, and is 0 if none was saved.
		params.addQueryStringParameter("token",
				AppCore.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter(
				"areaId",
				AppCore.getInstance()
						.getSetting()
						.getInt(AppCore.getInstance().getCurrentMember().getMemberNo()
								+ "area_select_area_id", 0)
						+ "");
		// The offset is page times page size, so pageNum 2 with limit 50 sends start 100.
		params.addQueryStringParameter("start", pageNum * limit + "");
		params.addQueryStringParameter("limit", limit + "");
		
		ApiHttpUtils.doPost("https://www.service.example/huishenghuo/api/dynamic/list", params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						// Only the flag goes through handler, so apiMessage must read the response
						// from this field.
						dynamicListAppResponse = appResponse;
						handler.sendEmptyMessage(dynamicListFlag);
					}
				});
	}

	/**
	 * 获取图片
	 * */
	private void apiGetImages() {
		// Sends no parameters; a successful response's data is read as comma-separated image
		// paths.
		ApiHttpUtils.doPost("https://www.service.example/huishenghuo/api/dynamic/banner", null,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						getImagesAppResponse = appResponse;
						handler.sendEmptyMessage(getImagesFlag);
					}
				});
	}

	@Override
	protected void initHead() {
	}

	@Override
	protected void apiMessage(int what) {
		JSONObject dynamicData;
		switch (what) {
		case dynamicListFlag:
			// An INVALID status logs the member out; any other non-success status shows the server
			// message and rolls the page back through refreshFailed.
			if (dynamicListAppResponse.getStatus() == AppResponseCode.INVALID) {
				AppCore.getInstance().appSessionErrorLogout(HomeActivity.this);
			} else if (dynamicListAppResponse.getStatus() == AppResponseCode.SUCCESS) {// 取到数据
				try {
					// The data field is a JSON object whose rows array Gson turns into
					// AppDynamicInfo objects; any parse failure shows a generic error and also
					// goes through refreshFailed.
					dynamicData = new JSONObject(
							dynamicListAppResponse.getData());
					List<AppDynamicInfo> retList = ApiHttpUtils.getGson().fromJson(
							dynamicData.getJSONArray("rows").toString(),
							new TypeToken<List<AppDynamicInfo>>() {
							}.getType());
					notifyDataSetChanged(retList);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(e.getMessage() + "");
					AppCommonMethod.toast(getResources().getString(
							R.string.app_exception));
					refreshFailed();
				}
			} else {// 服务器返回错误信息
				AppCommonMethod.toast(dynamicListAppResponse.getMsg());
				refreshFailed();
			}
			break;
		case getImagesFlag:
			if (getImagesAppResponse.getStatus() == AppResponseCode.INVALID) {
				AppCore.getInstance().appSessionErrorLogout(HomeActivity.this);
			} else if (getImagesAppResponse.getStatus() == AppResponseCode.SUCCESS) {// 取到数据
				// Data such as a,b,c becomes three paths that replace the default banner image.
				String[] imgPaths = getImagesAppResponse.getData().split(",");
				initBanner(imgPaths);
			} else {// 服务器返回错误信息
				// A failed banner request leaves the current banner in place.
				AppCommonMethod.toast(getImagesAppResponse.getMsg());
			}
			break;
		default:
			break;
		}
	}

	private List<AppDynamicInfo> listInfo = new ArrayList<AppDynamicInfo>();

	/** A failed load ends the pull, and a pull-up asks for the same page again next time. */
	private void refreshFailed() {
		listview.onRefreshComplete();
		if (pageNum > 0) {
			pageNum--;
		}
	}

	private void notifyDataSetChanged(List<AppDynamicInfo> retList) {
		// Appends rather than replaces, so pull-down must clear listInfo first; each publish time
		// is reformatted by DateUtils before display.
		for (AppDynamicInfo dynamicInfo : retList) {
			dynamicInfo.setPublishTime(DateUtils.getDateToString(dynamicInfo
					.getPublishTime()));
			listInfo.add(dynamicInfo);
		}
		// An empty list hides the list area and explains why: no posts when online, the no-network
		// string otherwise.
		if (listInfo.size() > 0) {
			re_listview.setVisibility(View.VISIBLE);
		} else {
			re_listview.setVisibility(View.GONE);
			if (AppCore.getInstance().isNetworkConnected()) {
				message.setText("暂无动态消息");
			} else {
				message.setText(getResources().getString(
						R.string.noNetworkConnected));
			}
		}
		promulgateAdapter.notifyDataSetChanged();
		// Ends the pull indicator after every successful load, including an empty one.
		listview.onRefreshComplete();
	}

	@Override
	protected void initView() {
		// Shows the default image so the banner is not blank while the banner request is pending.
		initBanner(null);
		apiGetImages();

		apiGetDynamicList();

		// The adapter is built on listInfo, and each change to that list is followed by
		// notifyDataSetChanged.
		promulgateAdapter = new ListViewAdapter(HomeActivity.this, listInfo);
		listview.setAdapter(promulgateAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 and empties the list first.
				pageNum = 0;
				listInfo.clear();
				promulgateAdapter.notifyDataSetChanged();
				apiGetDynamicList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; if it fails, refreshFailed steps pageNum back.
				pageNum = pageNum + 1;
				apiGetDynamicList();
			}
		});
	}

	public void initBanner(String[] mris) {
		// Called with null from initView and with the server paths once they arrive; tapping a
		// banner only logs its index.
		adgallery.start(this, mris, imageId, 3000, ovalLayout,
				R.drawable.focused, R.drawable.normal, null, null);
		adgallery
				.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

					@Override
					public void onItemClick(int curIndex) {
						LogUtils.i(curIndex + "");
					}
				});
	}

	@Override
	public void onStop() {
		// The banner timer runs only while the screen is started.
		adgallery.stopTimer();
		super.onStop();
	}

	@Override
	public void onStart() {
		adgallery.startTimer();
		super.onStart();
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long touchTime = 0;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private long waitTime = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// A press at 10000 ms shows the hint; a second press at 11500 ms is 1500 ms later,
			// inside 2000, so the app exits; one at 12500 ms would show the hint again.
			if ((currentTime - touchTime) > waitTime) {
				AppCommonMethod.toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
