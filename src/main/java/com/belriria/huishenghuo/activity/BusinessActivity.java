/*
 * Shows merchants in expandable category groups and lets the user filter them by keyword. initView
 * builds one Group for each entry of R.array.group_names, pairing it with the icon at the same
 * index of b_imgs, then wraps the groups in the adapter. The shop list request is sent from
 * initView and again on every search. The callback stores the response in a field and posts
 * businessFlag; apiMessage handles that code by parsing the "rows" array and sorting shops into
 * groups by shopType. Pressing back twice within waitTime exits the app.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.MerchantCategory;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.bean.http_response.AppShopInfo;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.ExpandableListViewUtils;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.widgets.IconCenterEditText;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家列表
 */
@ContentView(R.layout.business)
@SuppressLint("NewApi")
public class BusinessActivity extends BaseActivity {

    @ViewInject(R.id.icet_search)
    private IconCenterEditText icet_search; // 搜索
    /**
     * Written by the network callback and read later in apiMessage; each new request overwrites
     * it, so only the latest response is handled.
     */
    private AppResponse businessAppResponse;
    /**
     * Message code shared by the callback's sendEmptyMessage and the matching case in apiMessage.
     */
    private final int businessFlag = 0;
    /**
     * Nothing in this class changes pageNum, so start is always 0 and a request asks for up to
     * limit (2000) rows.
     */
    private int pageNum = 0;
    private int limit = 2000; // 条数限制
    /**
     * Empty until the first search; the same text is sent as shopType, shopName and keyWords.
     */
    private String keyWords = "";
    private ExpandableListAdapter adapter;
    private List<Group> listInfo;
    private String[] group_names;
    /**
     * Indexed by group position, so it needs at least as many entries as group_names or initView
     * throws ArrayIndexOutOfBoundsException. notifyDataSetChanged addresses groups 0 to 8, so
     * group_names needs at least nine entries too.
     */
    private int[] b_imgs = { R.drawable.b_img0, R.drawable.b_img4,
            R.drawable.b_img6, R.drawable.b_img7, R.drawable.b_img2,
            R.drawable.b_img1, R.drawable.b_img5, R.drawable.b_img3,
            R.drawable.b_img8 };
    private ExpandableListViewUtils expandableListViewUtils;

    @Override
    protected void initHead() {

    }

    /** 获取商家信息 */
    private void getBusinessList() {
        RequestParams requestparams = new RequestParams();
        requestparams.addQueryStringParameter("token", AppCore.getInstance()
                .getCurrentMember().getToken());
        // The area id is stored per member under memberNo + "area_select_area_id"; for member
        // "1001" the key is "1001area_select_area_id". When no value is stored, 0 is sent.
        requestparams.addQueryStringParameter(
                "areaId",
                String.valueOf(AppCore
                        .getInstance()
                        .getSetting()
                        .getInt(AppCore.getInstance().getCurrentMember()
                                .getMemberNo()
                                + "area_select_area_id", 0)));
        requestparams.addQueryStringParameter("shopType", keyWords);
        requestparams.addQueryStringParameter("shopName", keyWords);
        requestparams.addQueryStringParameter("keyWords", keyWords);
        // Offset of the first row: pageNum 0 and limit 2000 give start 0, and pageNum 1 would give
        // 2000.
        requestparams.addQueryStringParameter("start",
                String.valueOf(pageNum * limit));
        requestparams.addQueryStringParameter("limit",
                String.valueOf(limit));
        ApiHttpUtils.doPost("https://www.shop-api.example/huishenghuo/api/shop/list", requestparams,
                new IOAuthCallBack() {

                    @Override
                    public void getIOAuthCallBack(AppResponse appResponse) {
                        // Stores the response first and then posts the message, so apiMessage
                        // reads the response that was just received.
                        businessAppResponse = appResponse;
                        handler.sendEmptyMessage(businessFlag);
                    }
                });
    }

    /** 刷新数据 **/
    private void notifyDataSetChanged(List<AppShopInfo> retList) {
        // Every group is emptied before filling, so a search result replaces the previous list
        // instead of adding to it.
        for (int i = 0; i < adapter.mGroups.size(); i++) {
            adapter.mGroups.get(i).mGroupItems.clear();// 清空缓存数据
        }
        // Categories map in order to groups 0 to 7. Any other shopType goes to group 8. Because
        // equals is called on the enum's string, a null shopType does not throw and also lands in
        // group 8.
        for (AppShopInfo appShopInfo : retList) {
            if (MerchantCategory.huishenghuo.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(0).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.waimai.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(1).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.shengxian.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(2).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.naicha.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(3).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.shucai.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(4).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.baihuo.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(5).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.personal.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(6).mGroupItems.add(appShopInfo);
            } else if (MerchantCategory.lingshi.toString().equals(
                    appShopInfo.getShopType())) {
                adapter.mGroups.get(7).mGroupItems.add(appShopInfo);
            } else {
                adapter.mGroups.get(8).mGroupItems.add(appShopInfo);
            }
        }
        adapter.notifyDataSetChanged();// 通知界面刷新
        // Closes the progress dialog opened by a search, once the list has been refreshed.
        AppCore.getInstance().progressDialogHide();
    }

    @Override
    protected void initView() {
        getBusinessList();// 获取商家信息
        // 初始化组信息
        listInfo = new ArrayList<>();
        group_names = getResources().getStringArray(R.array.group_names);
        for (int i = 0; i < group_names.length; i++) {
            List<Object> groupItems = new ArrayList<>();
            Group infogGroup = new Group();
            infogGroup.setmGroupImg(b_imgs[i]);
            infogGroup.setmGroupName(group_names[i]);
            infogGroup.setmGroupItems(groupItems);
            listInfo.add(infogGroup);
        }
        adapter = new ExpandableListAdapter(this, listInfo, 1);
        expandableListViewUtils = new ExpandableListViewUtils();
        expandableListViewUtils.initExpandableListView(this, adapter,
                new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                            View v, int groupPosition, int childPosition, long id) {
                        Bundle bundle = new Bundle();
                        // getChild returns Object. The cast holds because notifyDataSetChanged
                        // puts only AppShopInfo items into the groups.
                        AppShopInfo shopInfo = (AppShopInfo) adapter
                                .getChild(groupPosition, childPosition);
                        bundle.putString("shopNo", shopInfo.getShopNo());
                        bundle.putString("shopName", shopInfo.getShopName());
                        bundle.putString("shopImagePath",
                                shopInfo.getImagesPath());
                        AppCore.getInstance().openActivity(
                                BusinessDetailActivity.class, bundle);
                        return false;
                    }
                });

        icet_search
                .setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {

                    @Override
                    public void onSearchClick(View view) {
                        // An empty box sends empty strings for all three keyword parameters.
                        keyWords = icet_search.getText().toString();
                        LogUtils.i("根据" + keyWords + "检索中");
                        getBusinessList();// 获取商家信息
                        // The dialog is shown after the request is sent. Every branch of
                        // apiMessage except INVALID hides it again.
                        AppCore.getInstance().loadDataProgressDialogShow(
                                BusinessActivity.this);
                    }
                });
    }

    @Override
    protected void apiMessage(int what) {
        switch (what) {
        case businessFlag:
            // An INVALID status means the session is no longer valid, so the member is logged out
            // instead of the list being updated.
            if (businessAppResponse.getStatus() == AppResponseCode.INVALID) {
                // 退出到登录界面
                AppCore.getInstance().appSessionErrorLogout(
                        BusinessActivity.this);
            } else if (businessAppResponse.getStatus() == AppResponseCode.SUCCESS) {
                // 成功
                try {
                    // The response data must be a JSON object with a "rows" array. Gson turns that
                    // array into a typed list through the TypeToken.
                    JSONObject businessData = new JSONObject(
                            businessAppResponse.getData());
                    List<AppShopInfo> retList = ApiHttpUtils.getGson()
                            .fromJson(
                                    businessData.getJSONArray("rows")
                                            .toString(),
                                    new TypeToken<List<AppShopInfo>>() {
                                    }.getType());
                    // 刷新界面数据
                    notifyDataSetChanged(retList);
                } catch (Exception e) {
                    // Malformed JSON or a missing "rows" array ends up here. The dialog is closed
                    // and a generic error text is shown, and the list keeps its old contents.
                    e.printStackTrace();
                    LogUtils.e(String.valueOf(e.getMessage()));
                    AppCore.getInstance().progressDialogHide();
                    AppCommonMethod.toast(getResources().getString(
                            R.string.app_exception));
                }
            } else {
                // Any status other than SUCCESS or INVALID shows the server's message and leaves
                // the list unchanged.
                AppCore.getInstance().progressDialogHide();
                AppCommonMethod.toast(businessAppResponse.getMsg());
            }
            break;
        }
    }

    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private long waitTime = 2000;
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键按下的事件
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // With touchTime 10000, a press at 11500 gives a gap of 1500, which is within 2000, so
            // the app exits. A press at 12500 gives 2500, so the hint is shown again and touchTime
            // is reset to 12500.
            if ((currentTime - touchTime) > waitTime) {
                AppCommonMethod.toast("再点一次退出系统");
                touchTime = currentTime;
            } else {
                AppManager.getInstance().AppExit(getApplicationContext());
            }
            // Consumes the back key in both branches, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
