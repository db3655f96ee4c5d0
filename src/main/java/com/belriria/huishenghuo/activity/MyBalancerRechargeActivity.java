/*
 * Shows the member's mobile number and current balance, read from the cached current member; no
 * network request is made. The submit button closes the balance screen and this one, which is why
 * apiMessage is empty.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.manager.AppManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 余额管理【》充值
 */
@ContentView(R.layout.my_balance_recharge)
public class MyBalancerRechargeActivity extends BaseActivity {
    @ViewInject(R.id.my_balance)
    private TextView my_balance;
    @ViewInject(R.id.my_mobile_no)
    private TextView my_mobile_no;

    @OnClick({R.id.my_balance_recharge_submit})
    protected void myBalancerOnClick(View view){
        switch (view.getId()) {
            case R.id.my_balance_recharge_submit:
            	// The submit button only closes screens through AppManager; it sends nothing and
            	// does not change any balance.
            	AppManager.getInstance().killActivity(MyBalancerActivity.class);
            	AppManager.getInstance().killActivity(MyBalancerRechargeActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initHead() {
        setLeftBack();
        setTitle(R.string.my_balance_recharge);
    }

    @Override
    protected void initView() {
    	my_mobile_no.setText(AppCore.getInstance().getCurrentMember().getMobileNo());//手机号
    	my_balance.setText(AppCore.getInstance().getCurrentMember().getBalance() + "元");//余额
    }

    @Override
    protected void apiMessage(int what) {

    }
}
