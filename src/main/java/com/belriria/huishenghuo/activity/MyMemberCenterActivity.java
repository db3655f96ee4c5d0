/*
 * Loads the current member's profile from the server and shows the mobile number and membership
 * grade. initView starts a POST carrying the stored token. The callback stores the response in a
 * field and posts myMemberInfoFlag on the inherited handler, and apiMessage reads that field under
 * the same constant. On success the parsed member replaces the one held by AppCore, and setVlaue
 * then fills the views from AppCore rather than from the response. Tapping the open-membership row
 * passes the service number to callMobile.
 */
package com.belriria.huishenghuo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.MemberType;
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
* <p>文件名称: MyMemberCenterActivity.java</p>
* <p>显示名称: 我的会员中心</p>
* <p>功能描述: 会员中心</p>
*/
@ContentView(R.layout.my_member_center)
public class MyMemberCenterActivity extends BaseActivity{
	
	/** 我的会员信息返回值 */
	private AppResponse myMemberInfoAppResponse ;
	/**我的会员信息标识 */
	private final int myMemberInfoFlag = 0; 
	@ViewInject(R.id.my_mobile_no)
	private TextView my_mobile_no;
	@ViewInject(R.id.my_grade)
	private TextView my_grade;
	@ViewInject(R.id.lin_open_member_center)
	private LinearLayout lin_open_member_center;

	/** 
	 * 取得我的会员信息
	 */
	public void getMyMemberInfo(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
		// Only the token is sent. The callback only stores the response and signals the handler,
		// and the views are updated later in apiMessage.
		ApiHttpUtils.doPost("https://www.api-host.example/huishenghuo/api/member/info", params, new IOAuthCallBack(){
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				myMemberInfoAppResponse = appResponse; 
				handler.sendEmptyMessage(myMemberInfoFlag);	
			}
			
		});
		
		//加载数据的进度框
    	AppCore.getInstance().loadDataProgressDialogShow(this);
	}
	 
    /**
     * <p>方法名:initHead<p>
     * <p>方法功能:初始化Head<p>
     */
	@Override
    protected void initHead() {
		setLeftBack();
		setTitle(R.string.my_member_center);
			
	}
	
	/**
     * <p>方法名:initView<p>
     * <p>方法功能:初始化View<p>
     */
	@Override
    protected void initView() {
		//获得我的会员信息
		getMyMemberInfo();
		
	}	
    
	
	/**
     * <p>方法名:apiMessage<p>
     * <p>方法功能:接口处理<p>
     * @param what 常量
     */
	@Override
    protected void apiMessage(int what) {

    	switch (what) {
    	case myMemberInfoFlag:
    		// INVALID means the session is no longer accepted, so AppCore logs the user out. Any
    		// status other than INVALID or SUCCESS shows the server's msg as a toast.
    		if(myMemberInfoAppResponse.getStatus() == AppResponseCode.INVALID){
        		//session错误需要重新登陆
        		AppCore.getInstance().appSessionErrorLogout(this);
        	} else if(myMemberInfoAppResponse.getStatus() == AppResponseCode.SUCCESS){	
    	        try{
    	        	AppMember taempMember = AppCore.getInstance().getCurrentMember();
    	        	AppMember currentMember = ApiHttpUtils.getGson().fromJson(myMemberInfoAppResponse.getData().toString(),AppMember.class);
    	        	// The parsed member takes the token already held in AppCore, overwriting
    	        	// whatever the parsed object carried, so later requests keep using the same
    	        	// token.
    	        	currentMember.setToken(taempMember.getToken());
    	        	AppCore.getInstance().setCurrentMember(currentMember);
    	            //显示会员信息
    	        	setVlaue();
    	            AppCore.getInstance().progressDialogHide();
    	         } catch (Exception e) {
    	             // A JSON parse failure, or a null data field (toString on null throws), lands
    	             // here. The dialog is still hidden, and the generic app_exception text is
    	             // shown instead of the server message.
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
    
	/**
	 *  设置各项的值
	 */
	private void setVlaue() {
		my_mobile_no.setText(AppCore.getInstance().getCurrentMember().getMobileNo());
		// memberType is compared with the enum constant names. common shows its Chinese label and
		// the open-membership row; pay shows its label and hides the row. Any other value leaves
		// both views as they were.
		if(MemberType.common.toString().equals(AppCore.getInstance().getCurrentMember().getMemberType())){
			my_grade.setText(MemberType.common.getChName());
			lin_open_member_center.setVisibility(View.VISIBLE);
		}else if(MemberType.pay.toString().equals(AppCore.getInstance().getCurrentMember().getMemberType())){
			my_grade.setText(MemberType.pay.getChName());
			lin_open_member_center.setVisibility(View.GONE);
		}
		
		
	}


	@OnClick({R.id.lin_open_member_center})
	protected void myMemberCenterOnClick(View view){
		// Only lin_open_member_center is bound to this handler, so the switch has one real case.
		// It uses the same app_telephone number as the contact page.
		switch (view.getId()) {
		case R.id.lin_open_member_center:
			AppCore.getInstance().callMobile(this, getResources().getString(R.string.app_telephone));
			break;

		default:
			break;
		}
		
	}

}
