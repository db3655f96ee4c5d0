/*
 * Shows the contact page; tapping the call_us view passes the number in the app_telephone string
 * resource to AppCore's callMobile, with this activity as context. There is no server request, so
 * initView and apiMessage have nothing to do.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
* <p>文件名称: MyContactUsActivity.java</p>
* <p>显示名称: 联系我们</p>
* <p>功能描述: 拨打客服电话</p>
*/
@ContentView(R.layout.my_contact_us)
public class MyContactUsActivity extends BaseActivity{
	
	
	 /**
     * <p>方法名:initHead<p>
     * <p>方法功能:初始化Head<p>
     */
	@Override
    protected void initHead() {
		setLeftBack();
		setTitle(R.string.my_contact_us);
			
	}

	/**
     * <p>方法名:initView<p>
     * <p>方法功能:初始化View<p>
     */
	@Override
    protected void initView() {
		
			
	}	
    
	@OnClick({R.id.call_us})
	protected void call_usOnClick(View view){
		// The number is read from resources at tap time. The member center page reads the same
		// resource, so changing app_telephone changes both.
		AppCore.getInstance().callMobile(this, getResources().getString(R.string.app_telephone));
	}


	/**
     * <p>方法名:apiMessage<p>
     * <p>方法功能:接口处理<p>
     * @param what 常量
     */
	@Override
    protected void apiMessage(int what) {

	}

}
