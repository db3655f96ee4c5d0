/*
 * Shows the member's balance and withdrawable balance, which are fetched fresh when the screen
 * opens. The parsed member replaces the app-wide current member, keeping the old session token,
 * and the two text views are then filled from it. The buttons open the recharge screen, or the
 * cashout screen when the withdrawable amount is positive.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppMember;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 余额管理-首页
 */
@ContentView(R.layout.my_balance)
public class MyBalancerActivity extends BaseActivity {
    @ViewInject(R.id.my_balance)
    private TextView my_balance;
    @ViewInject(R.id.my_availableBalance)
    private TextView my_availableBalance;
    private AppResponse myMemberInfoAppResponse;
    /**
     * Passed to handler by the request callback and matched in apiMessage to read
     * myMemberInfoAppResponse.
     */
    private final int myMemberInfoFlag = 0;

    @OnClick({R.id.lin_my_balance_recharge, R.id.lin_my_balance_cashout})
    protected void myBalancerOnClick(View view) {
        switch (view.getId()) {
            case R.id.lin_my_balance_recharge:
            	AppCore.getInstance().openActivity(MyBalancerRechargeActivity.class);
                break;
            case R.id.lin_my_balance_cashout:
                // Cashout is gated on getAvailableBalance being above zero, the amount the cashout
                // screen then allows.
                if (Double.valueOf(AppCore.getInstance().getCurrentMember().getAvailableBalance()) > 0) {
                	AppCore.getInstance().openActivity(MyBalancerCashoutActivity.class);
				} else {
					AppCommonMethod.toast("可提现的金额为0，无法提现");
				}
                break;
            default:
                break;
        }
    }

    @Override
    protected void initHead() {
        setLeftBack();
        setTitle(R.string.my_balance);
    }

    /**
     * 获取会员信息
     */
	public void getMyMemberInfo(){
		RequestParams params = new RequestParams();
    	params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/member/info", params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
            	myMemberInfoAppResponse = appResponse;
                handler.sendEmptyMessage(myMemberInfoFlag);
            }
        });
        // 请稍后
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}
	
	@Override
    protected void initView() {
		getMyMemberInfo();
    }

    @Override
    protected void apiMessage(int what) {
        switch (what) {
            case myMemberInfoFlag:
            	// This branch logs out without hiding the loading dialog here, unlike the other
            	// two branches.
            	if(myMemberInfoAppResponse.getStatus() == AppResponseCode.INVALID){
					AppCore.getInstance().appSessionErrorLogout(this);
                }else if(myMemberInfoAppResponse.getStatus() == AppResponseCode.SUCCESS){
                	try {
                		// The old member is read before the replacement so its token can be copied
                		// onto the parsed one. Later requests take their token from the current
                		// member.
                		AppMember currentMember = AppCore.getInstance().getCurrentMember();
						AppMember new_currentMember = ApiHttpUtils.getGson().fromJson(myMemberInfoAppResponse.getData().toString(),AppMember.class);
						new_currentMember.setToken(currentMember.getToken());
                        AppCore.getInstance().setCurrentMember(new_currentMember);
                        // Runs after setCurrentMember because setVlaue reads from the current
                        // member, not from the parsed object.
                        setVlaue();
                        AppCore.getInstance().progressDialogHide();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.e(e.getMessage()+"");
                        AppCore.getInstance().progressDialogHide();
                        AppCommonMethod.toast(getResources().getString(R.string.app_exception));
					}
                }else{
                    AppCore.getInstance().progressDialogHide();
                    AppCommonMethod.toast(myMemberInfoAppResponse.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private void setVlaue() {
        // The values are shown as received with "元" appended; no formatting or rounding is
        // applied.
        my_balance.setText(AppCore.getInstance().getCurrentMember().getBalance() + "元");//余额
        my_availableBalance.setText(AppCore.getInstance().getCurrentMember().getAvailableBalance() + "元");//提现
    }
}
