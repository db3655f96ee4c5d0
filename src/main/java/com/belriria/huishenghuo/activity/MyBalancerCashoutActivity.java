/*
 * Submits a withdrawal of part of the available balance to an Alipay or WeChat account. The
 * balances shown and the upper limit both come from the cached current member. The radio group
 * keeps selet_bank and the account label in step. A click runs the input checks first, and only
 * when they all pass is the request posted. apiMessage then hides the dialog and, on success,
 * closes this screen and the balance screen.
 */
package com.belriria.huishenghuo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.PayType;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 余额管理-【》提现
 */
@ContentView(R.layout.my_balance_cashout)
public class MyBalancerCashoutActivity extends BaseActivity {
    @ViewInject(R.id.my_balance)
    private TextView my_balance;
    @ViewInject(R.id.my_availableBalance)
    private TextView my_availableBalance;
    @ViewInject(R.id.withdrawalapply_applyAmt)
    private EditText withdrawalapply_applyAmt;
    @ViewInject(R.id.withdrawalapply_bank)
    private RadioGroup withdrawalapply_bank;
    @ViewInject(R.id.withdrawalapply_cardNo)
    private EditText withdrawalapply_cardNo;
    @ViewInject(R.id.withdrawalapply_holder)
    private EditText withdrawalapply_holder;
    @ViewInject(R.id.withdrawalapply_cardNo_name)
    private TextView withdrawalapply_cardNo_name;
    @ViewInject(R.id.withdrawalapply_holder_name)
    private TextView withdrawalapply_holder_name;
    private AppResponse withdrawalAppResponse;
    private final int withdrawalFlag = 0;
    /**
     * Defaults to the Alipay value to match the label set in initHead. Only the radio listener
     * changes it, and it only ever assigns one of the two PayType values.
     */
    private String selet_bank = PayType.zhifubao.toString();

    @OnClick({R.id.my_balance_cashout_submit})
    protected void myBalancerOnClick(View view){
        switch (view.getId()) {
            case R.id.my_balance_cashout_submit:
                // The empty and number checks must come first because Double.valueOf throws
                // NumberFormatException on text that is not a number, such as ".". The amount must
                // not exceed available balance and must be at least 10. With 50 available, 5 is
                // refused and 50 is accepted.
                if (TextUtils.isEmpty(withdrawalapply_applyAmt.getText().toString())
                		|| !withdrawalapply_applyAmt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                	// Reached for empty text and for text the regex rejects: "12.5", "12." and
                	// ".5" pass, while ".", "1.2.3" and "-5" fail.
                	AppCommonMethod.toast("请输入提现金额");
				} else if (Double.valueOf(withdrawalapply_applyAmt.getText().toString()) > Double.valueOf(AppCore.getInstance().getCurrentMember().getAvailableBalance())) {
					AppCommonMethod.toast("提现金额不能超过" + AppCore.getInstance().getCurrentMember().getAvailableBalance());
				} else if (Double.valueOf(withdrawalapply_applyAmt.getText().toString()) < 10) {
					AppCommonMethod.toast("提现金额不能少于10元");
				} else if (TextUtils.isEmpty(withdrawalapply_holder.getText().toString())) {
					AppCommonMethod.toast("请输入姓名");
				} else if (TextUtils.isEmpty(withdrawalapply_cardNo.getText().toString())) {
					// PayType.valueOf turns selet_bank back into the enum only to get the Chinese
					// name for the prompt.
					AppCommonMethod.toast("请输入" + PayType.valueOf(selet_bank).getChName() +"账号");
				} else {
					hideKeyboard();
					myBalancewithdrawalapply();
				}
                break;
            default:
                break;
        }
    }

    private void myBalancewithdrawalapply() {
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
    	// The amount typed is in yuan and is sent after conversion by AppCommonMethod.yuanToFen.
    	params.addQueryStringParameter("applyAmt", AppCommonMethod.yuanToFen(Double.valueOf(withdrawalapply_applyAmt.getText().toString()))+"");
    	params.addQueryStringParameter("cardNo", withdrawalapply_cardNo.getText().toString());
    	params.addQueryStringParameter("bank", selet_bank);
    	params.addQueryStringParameter("holder", withdrawalapply_holder.getText().toString());
        ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/member/withdrawal", params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
            	withdrawalAppResponse = appResponse;
                handler.sendEmptyMessage(withdrawalFlag);
            }
        });
        // 请稍后
    	AppCore.getInstance().submitProgressDialogShow(this);
    }

    @Override
    protected void initHead() {
        setLeftBack();
        setTitle(R.string.my_balance_cashout_title);
        // Set here so the label matches the default selet_bank before any radio change.
        withdrawalapply_cardNo_name.setText("支付宝账号:");
    }

    @Override
    protected void initView() {
        setVlaue();
        withdrawalapply_bank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the WeChat button, including -1 when the group is
                // cleared, falls back to Alipay.
                if (checkedId == R.id.radiogroup_weixin) {
                    selet_bank = PayType.weixin.toString();
                    withdrawalapply_cardNo_name.setText("微信账号:");
                }else {
                    selet_bank = PayType.zhifubao.toString();
                    withdrawalapply_cardNo_name.setText("支付宝账号:");
                }
            }
        });
    }

    @Override
    protected void apiMessage(int what) {
        switch (what) {
            case withdrawalFlag:
                // The dialog is hidden before branching, so every outcome, including logout,
                // removes it.
                AppCore.getInstance().progressDialogHide();
                if(withdrawalAppResponse.getStatus() == AppResponseCode.INVALID){
                    AppCore.getInstance().appSessionErrorLogout(this);
                }else if(withdrawalAppResponse.getStatus() == AppResponseCode.SUCCESS){
               	 try {
               		// On success, this asks AppManager to close the balance screen and this one,
               		// then shows the toast. An exception in these calls only shows the generic
               		// error toast.
               		AppManager.getInstance().killActivity(MyBalancerActivity.class);
               		AppManager.getInstance().killActivity(MyBalancerCashoutActivity.class);
                     AppCommonMethod.toast("提现申请成功,请耐心等待");
                 } catch (Exception e) {
                     e.printStackTrace();
                     LogUtils.e(e.getMessage() + "");
                     AppCommonMethod.toast(getResources().getString(R.string.app_exception));
                 }
                }else{
                    AppCommonMethod.toast(withdrawalAppResponse.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private void setVlaue() {
        // Reads the cached member, so these figures are the ones MyBalancerActivity last fetched.
        my_balance.setText(AppCore.getInstance().getCurrentMember().getBalance() + "元");//余额
        my_availableBalance.setText(AppCore.getInstance().getCurrentMember().getAvailableBalance() + "元");//提现
    }
}
