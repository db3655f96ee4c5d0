/*
 * Collects a new delivery address and submits it to the server. initView sets up the spinners with
 * placeholder entries and then requests the area list. That response is parsed into retList, and
 * the city spinner is rebuilt from the distinct cities in it. Choosing a city refills the district
 * spinner with the names of that city's areas. Submitting checks the city, district and detail
 * text before posting. Each network callback stores its response in a field and sends a flag,
 * which is the value apiMessage switches on to read that field back.
 */
package com.belriria.huishenghuo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加收货地址
 */
@ContentView(R.layout.my_address_add)
public class MyAddressAddActivity extends BaseActivity{
    @ViewInject(R.id.spinner_city)
    private Spinner spinner_city;
    @ViewInject(R.id.spinner_area)
    private Spinner spinner_area;
    @ViewInject(R.id.spinner_district)
    private Spinner spinner_district;
    /**
     * The first entry of each array is a placeholder at spinner position 0, which the listeners
     * treat as "nothing chosen". The arrays are static, so the lists rebuilt later replace these
     * for the whole class, and a later instance's initSpinner starts from the last lists built.
     */
    private static String[] cityInfo = { "城市" };
    private static String[] areaInfo = { "区域" };
    private static String[] districtInfo = { "小区" };
    private ArrayAdapter<CharSequence> cityAdapter = null;
    private ArrayAdapter<CharSequence> areaAdapter = null;
    private ArrayAdapter<CharSequence> districtAdapter = null;
    @ViewInject(R.id.lin_new_address)
    private LinearLayout lin_new_address;
    @ViewInject(R.id.add_address_text)
    private TextView add_address_text;
    private String city;
    private String district;
    private AppResponse myAddressAddAppResponse;
    /**
     * The two flags must stay distinct because apiMessage tells the two requests' results apart
     * only by this value.
     */
    private final int myAddressAddFlag = 0;
    /**
     * Starts empty so that filtering districts before the area list arrives yields only the
     * placeholder. It is replaced, not appended to, when the list is parsed.
     */
    private List<AppAreaInfo> retList = new ArrayList<AppAreaInfo>();
    private final int areaListFlag = 1;
    private AppResponse areaListAppResponse;

    @Override
    protected void initHead() {
        setLeftBack();
        setTitle("添加地址");
    }

    @OnClick({R.id.lin_new_address})
    public void cartPayOnClick(View v){
        switch (v.getId()) {
            case R.id.lin_new_address:
                myAddressAdd();
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog opened here stays up until notifyDataSetChangedCity finishes or
     * apiMessage reaches an error branch of areaListFlag.
     */
    private void getAreaList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/dynamic/area/list", params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
            	areaListAppResponse = appResponse;
                handler.sendEmptyMessage(areaListFlag);
            }
        });
        // 请稍后
    	AppCore.getInstance().loadDataProgressDialogShow(this);
    }

    /**
     * The checks run in order and stop at the first missing field, so only one toast shows. city
     * and district are null while their spinners sit on the placeholder, which TextUtils.isEmpty
     * treats as empty.
     */
    private void myAddressAdd() {
        if (TextUtils.isEmpty(city)) {
            AppCommonMethod.toast("请选择城市");
        } else if (TextUtils.isEmpty(district)) {
            AppCommonMethod.toast("请选择小区");
        } else if (TextUtils.isEmpty(add_address_text.getText().toString())) {
            AppCommonMethod.toast("请输入详细地址");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
            params.addQueryStringParameter("city", city);
            // The district name and detail text are joined with no separator; district "X" and
            // text "Bldg 3" give "XBldg 3".
            params.addQueryStringParameter("address", district + add_address_text.getText().toString());
            params.addQueryStringParameter("mobileNo", AppCore.getInstance().getCurrentMember().getMobileNo());
            ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/member/address/add", params, new IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    myAddressAddAppResponse = appResponse;
                    handler.sendEmptyMessage(myAddressAddFlag);
                }
            });
            // 请稍后
            AppCore.getInstance().submitProgressDialogShow(this);
        }
    }
    @Override
    protected void initView() {
        initSpinner();
        getAreaList();
    }

    /**
     * The area spinner only ever holds its placeholder and has no listener, so it never feeds the
     * request; only the city and district spinners set fields.
     */
    private void initSpinner(){
        // 建立数据源
        cityAdapter = new ArrayAdapter<CharSequence>(
                this, R.layout.cart_spinner_style, cityInfo);
        // 设置下拉列表的风格
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter添加到spinner中
        spinner_city.setAdapter(cityAdapter);
        // 设置事件监听
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Position 0 is the placeholder, so city is cleared rather than set to the
                // placeholder text.
                if (position == 0) {
                    city = null;
                } else {
                    city = spinner_city.getItemAtPosition(position).toString();
                }
                // The district list is rebuilt on every city selection, including a return to the
                // placeholder, which leaves it with the placeholder only.
                notifyDataSetChangedArea();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        areaAdapter = new ArrayAdapter<CharSequence>(
                this, R.layout.cart_spinner_style, areaInfo);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(areaAdapter);

        districtAdapter = new ArrayAdapter<CharSequence>(
                this, R.layout.cart_spinner_style, districtInfo);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_district.setAdapter(districtAdapter);
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (position == 0) {
                    district = null;
                } else {
                    district = spinner_district.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void apiMessage(int what) {
        switch (what) {
            case myAddressAddFlag:
                AppCore.getInstance().progressDialogHide();
                // The dialog is hidden before branching, so every outcome removes it; on success
                // the screen closes itself.
                if(myAddressAddAppResponse.getStatus() == AppResponseCode.INVALID){
                    AppCore.getInstance().appSessionErrorLogout(this);
                }else if(myAddressAddAppResponse.getStatus() == AppResponseCode.SUCCESS){
               	 AppCommonMethod.toast("新地址添加成功");
               	 AppManager.getInstance().killActivity(this);
                }else{
                    AppCommonMethod.toast(myAddressAddAppResponse.getMsg());
                }
                break;
            case areaListFlag:
                // Each branch except a successful parse hides the dialog here; on success
                // notifyDataSetChangedCity hides it after building the city list.
                if (areaListAppResponse.getStatus() == AppResponseCode.INVALID) {
                    AppCore.getInstance().progressDialogHide();
                    AppCore.getInstance().appSessionErrorLogout(this);
                } else if (areaListAppResponse.getStatus() == AppResponseCode.SUCCESS) {
                    try {
                        // A parse failure falls to the catch, leaving retList as it was and the
                        // spinners unchanged.
                        retList = ApiHttpUtils.getGson().fromJson(areaListAppResponse.getData(),new TypeToken<List<AppAreaInfo>>(){}.getType());
                        notifyDataSetChangedCity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(e.getMessage() + "");
                        AppCore.getInstance().progressDialogHide();
                        AppCommonMethod.toast(getResources().getString(R.string.app_exception));
                    }
                } else {
                    AppCore.getInstance().progressDialogHide();
                    AppCommonMethod.toast(areaListAppResponse.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通知区域数量改变
     */
    private void notifyDataSetChangedArea() {
        // 建立数据源
        List<String> list_AreaInfo = new ArrayList<>();
        // Keeps only areas whose city equals the selected one. With retList (A, X), (A, Y), (B, Z)
        // and city "A", the result is {X, Y}, so districtInfo becomes {"小区", "X", "Y"}.
        for (AppAreaInfo  areaInfo : retList) {
            if(city != null && city.equals(areaInfo.getCity())){
                list_AreaInfo.add(areaInfo.getName());
            }
        }
        // One slot larger than the match count so the placeholder stays at index 0 and matches
        // shift up by one.
        districtInfo = new String[(list_AreaInfo.size() + 1)];
        districtInfo[0] = "小区";

        for (int i = 1; i <= list_AreaInfo.size(); i++) {
            districtInfo[i] = list_AreaInfo.get(i-1);
        }

        districtAdapter = new ArrayAdapter<CharSequence>(
                this, R.layout.cart_spinner_style, districtInfo);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_district.setAdapter(districtAdapter);
    }
    /**
     * 通知城市数量改变
     */
    private void notifyDataSetChangedCity() {
        // 建立数据源
        List<String> list_cityInfo = new ArrayList<>();

        // Grouping by city keeps only the first entry per city, so duplicate cities appear once.
        // The list follows HashMap iteration order, not the order the server sent; for example (A,
        // X), (A, Y), (B, Z) yields two cities, A and B, in whatever order the map returns.
        Map<String, AppAreaInfo> mapGrou = new HashMap<String, AppAreaInfo>();
        for (AppAreaInfo  areaInfo : retList) {
            if(mapGrou.get(areaInfo.getCity()) == null){
                mapGrou.put(areaInfo.getCity(), areaInfo);
            }
        }

        for (Iterator<AppAreaInfo> iterator = mapGrou.values().iterator(); iterator.hasNext();) {
            AppAreaInfo group = iterator.next();
            list_cityInfo.add(group.getCity());
        }
        cityInfo = new String[(list_cityInfo.size() + 1)];
        cityInfo[0] = "城市";

        for (int i = 1; i <= list_cityInfo.size(); i++) {
            cityInfo[i] = list_cityInfo.get(i-1);
        }
        // This is the success path's only place that closes the loading dialog opened in
        // getAreaList.
        AppCore.getInstance().progressDialogHide();

        cityAdapter = new ArrayAdapter<CharSequence>(
                this, R.layout.cart_spinner_style, cityInfo);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city.setAdapter(cityAdapter);
    }
}
