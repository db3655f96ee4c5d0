/*
 * Shows the member's profile page: nickname, avatar and sex icon, refreshed from AppCore's current
 * member on every resume, plus entries that open order, balance, address, member-centre and
 * contact screens or log out. It fills in BaseActivity's hooks: initView sets the version label,
 * and the others are empty. The back key must be pressed twice within waitTime milliseconds to
 * exit the app.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.Sex;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.widgets.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.my)
@SuppressLint("NewApi")
public class MyActivity extends BaseActivity {
	

	//点击退出的时间间隔 
	private long waitTime = 2000;
	//按下返回键的点击时间
	private long touchTime = 0;
	
	@ViewInject(R.id.my_img)
	private CircleImageView my_img;
	
	@ViewInject(R.id.my_name)
	private TextView my_name;
	
	@ViewInject(R.id.my_sex)
	private ImageView my_sex;
	
	@ViewInject(R.id.app_version)
	private TextView app_version;
	

	
	@Override
	protected void initHead() {
	}

	
	@OnClick(value = {R.id.my_img,R.id.my_order,R.id.my_balance,R.id.my_address_management,R.id.my_member_center,R.id.my_contact_us,R.id.my_logout})
	protected void myOnClick(View view){
		switch (view.getId()) {
		case R.id.my_img:
			AppCore.getInstance().openActivity(MyMemberInfoActivity.class);
			break;
		case R.id.my_order:
			AppCore.getInstance().openActivity(MyOrderMainActivity.class);
			break;
		case R.id.my_balance:
			AppCore.getInstance().openActivity(MyBalancerActivity.class);
			break;
		case R.id.my_address_management:
			AppCore.getInstance().openActivity(MyAddressActivity.class);
			break;
		case R.id.my_member_center:
			AppCore.getInstance().openActivity(MyMemberCenterActivity.class);
			break;
		case R.id.my_contact_us:
			AppCore.getInstance().openActivity(MyContactUsActivity.class);
			break;
		case R.id.my_logout:
			AppCore.getInstance().appLogout(this);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Read on every resume, so profile edits made in sub-screens show when the user returns.
		my_name.setText(AppCore.getInstance().getCurrentMember().getNickname());
		
		//显示图像设置
		if(null==AppCore.getInstance().getCurrentMember().getHeadPath()){
			//默认图片
	    	my_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.ic_launcher));
	    }else{
	    	// A non-null head path is loaded from that path with ic_launcher also passed; a null
	    	// path shows ic_launcher directly.
	    	AppCore.getInstance().getImageLoader().display(my_img,AppCore.getInstance().getCurrentMember().getHeadPath(),R.drawable.ic_launcher);
	    }
		
		//性别图形设置
		LogUtils.i(AppCore.getInstance().getCurrentMember().getSex());
		// The constant is compared first, so a null sex does not throw and, like any value other
		// than the male text, shows the woman icon.
		if(Sex.MALE.getText().equals(AppCore.getInstance().getCurrentMember().getSex())){
			my_sex.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.my_sex_man));
		}else{
			my_sex.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.my_sex_woman));
		}
		
	}
	

	@Override
	protected void apiMessage(int what) {
	}


	@Override
	protected void initView() {
		app_version.setText("版本号  "+AppCore.getInstance().getAppVersion());
	}
	
	/**
	 * 按两次返回键，程序退出
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: touchTime starts at 0, so a press at 10000 ms only shows the toast and
			// stores 10000; a press at 11500 (gap 1500 ≤ 2000) exits; a press at 12500 instead
			// (gap 2500) shows the toast again.
			if ((currentTime - touchTime) > waitTime) {
				AppCommonMethod.toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// Returning true consumes the back key, so the activity is not closed the default way.
			flag = true;
		} else {
			// All other keys keep their default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
