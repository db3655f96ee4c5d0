/*
 * Edits one profile field, chosen by the caller through the flag_int and str_content intent
 * extras. initView maps flag_int, a row resource id, to a title, an input type, a length filter
 * and whether empty is allowed. It also stores the request parameter name as edit_content's tag.
 * The sex field uses a radio group instead of the text box. The 完成 button set in initHead
 * validates the value and closes without a request when nothing changed; otherwise it posts the
 * token plus that one parameter. apiMessage then closes the page on SUCCESS, logs out on INVALID
 * and toasts the server message otherwise.
 */
package com.belriria.huishenghuo.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.enums.Sex;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
* <p>文件名称: MyMemberInfoEditActivity.java</p>
* <p>显示名称: 个人资料编辑</p>
* <p>功能描述: 个人资料各项的编辑</p>
*/
@ContentView(R.layout.my_member_info_edit)
public class MyMemberInfoEditActivity extends BaseActivity{
	/**标题名称*/
	private String edit_title;
	/**内容值*/
	private String str_content;
	/**区别类别唯一标识*/ 
	private int flag_int;
	/**内容值资源*/
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	/**最大字数*/
	@ViewInject(R.id.max_size)
	private TextView max_size;
	/**输入框布局*/
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;
	/**性别资源*/
	@ViewInject(R.id.radiogroup_sex)
	private RadioGroup radiogroup_sex;
	/**男资源*/
	@ViewInject(R.id.radiogroup_man)
	private RadioButton radiogroup_man;
	/**女资源*/
	@ViewInject(R.id.radiogroup_woman)
	private RadioButton radiogroup_woman;
	/**相应值*/
	private String sexType; 
	/**我的资料修改框结果值*/
	private AppResponse myMemberInfoUpdateAppResponse; 
	/**最大限度*/
	private int maxLength=0;
	/**是否可为空*/
	private boolean isNull=false;

	
    /**
     * <p>方法名:initHead<p>
     * <p>方法功能:初始化Head<p>
     */
	@Override
    protected void initHead() {
		setLeftBack();
		setTitle("个人资料编辑");
		//完成
		setRightBtn(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击完成的时候进行判断
				if (flag_int == R.id.my_member_info_sex) {//性别
					// sexType is still null when the page opened with the woman button preselected
					// and the selection was never changed, because setChecked ran before the
					// listener existed. Either that, or the chosen sex's text equal to the
					// original value, means nothing changed, so the page closes. Sex.valueOf
					// relies on sexType being a constant name.
					if (sexType == null || Sex.valueOf(sexType).getText().equals(str_content)) {
							AppManager.getInstance().killActivity(MyMemberInfoEditActivity.this);
						return ;
					}
				} else {
					// The checks run in order on the trimmed text: an unchanged value closes the
					// page, then empty is refused unless isNull, then nickname length 2–10, then
					// age 0–120. The first failing check shows a toast and keeps the page open.
					if (str_content.equals(edit_content.getText().toString().trim())) {
						//没有改变内容
						AppManager.getInstance().killActivity(MyMemberInfoEditActivity.this);
						return ;
					}else if(!isNull&&edit_content.getText().toString().trim().isEmpty()){
						 // The hint is 请输入 plus the field title, so the toast names the empty
						 // field.
						 AppCommonMethod.toast(edit_content.getHint().toString());
						 return;
					}else if(flag_int == R.id.my_member_info_nickName&& (edit_content.getText().toString().trim().length()<2||edit_content.getText().toString().trim().length()>10)){
						 AppCommonMethod.toast("昵称2~10个字");
						 return;
					}else if(flag_int == R.id.my_member_info_age&&(Integer.valueOf(edit_content.getText().toString().trim())<0||Integer.valueOf(edit_content.getText().toString().trim())>120)){
						 AppCommonMethod.toast("年龄的范围0~120");
						 return;
					}
					
				}
				
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
				// The tag set in initView is the parameter name, e.g. nickname for the nickname
				// row, so one profile field is sent alongside the token.
				params.addQueryStringParameter((String) edit_content.getTag(), flag_int == R.id.my_member_info_sex ? sexType:edit_content.getText().toString());
				ApiHttpUtils.doPost("https://www.api-host.example/huishenghuo/api/member/update", params, new IOAuthCallBack(){
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						myMemberInfoUpdateAppResponse = appResponse; 
						// what 0 is the case apiMessage handles for this response.
						handler.sendEmptyMessage(0);	
					}
				});
				//键盘隐藏
				hideKeyboard();
				//加载数据的进度框
				AppCore.getInstance().updateProgressDialogShow(MyMemberInfoEditActivity.this);
			}
		});
	}

	/**
     * <p>方法名:initView<p>
     * <p>方法功能:初始化View<p>
     */
	@Override
    protected void initView() {
		/**
		 * 为了个人资料编辑页面能通过 类别区分，再赋相应值
		 */
		flag_int = getIntent().getIntExtra("flag_int", 0);
		str_content=getIntent().getStringExtra("str_content");
		//未填写,赋空值，用于显示在EditText
		if ("未填写".equals(str_content)) {
			// 未填写 is the display placeholder for an unset field. Clearing it keeps it out of the
			// box and makes the unchanged check compare against an empty value.
			str_content="";
		}
		//根据类别标识判断
		switch (flag_int) {
		case  R.id.my_member_info_nickName:
			//昵称
			edit_title="昵称";
			// The tag is the server parameter name read back when 完成 is tapped. maxLength feeds
			// the remaining-characters counter and equals the LengthFilter limit.
			edit_content.setTag("nickname");
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			maxLength=10;
			break;
		// The grade row only sets a title and tag. Input type and length stay as laid out, and
		// maxLength stays 0.
		case  R.id.my_member_info_grade:
			edit_title="会员";
			edit_content.setTag("memberType");
			break;
		case  R.id.my_member_info_mobile:
			//手机号
			edit_title="手机号";
			edit_content.setTag("memberNo");
			edit_content.setInputType(InputType.TYPE_CLASS_PHONE);
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			maxLength=11;
			break;
		case  R.id.my_member_info_address:
			edit_title="地区";
			edit_content.setTag("area");
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			maxLength=30;
			// Address, job and signature may be left empty. They get a taller box with text
			// starting at the top; LayoutParams height is in pixels, so this is 200 px.
			isNull=true;
			 /** 改变View对象的高度 **/
			 ViewGroup.LayoutParams lp= edit_content.getLayoutParams();
			 lp.height=200;
			 edit_content.setLayoutParams(lp);
			 edit_content.setGravity(Gravity.TOP);
			break;
		case  R.id.my_member_info_sex:
			//性别
			edit_title="性别";
			edit_content.setTag("sex");
			break;
		case  R.id.my_member_info_age:
			edit_title="年龄";
			edit_content.setTag("age");
			edit_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
			maxLength=3;
			break;
		case  R.id.my_member_info_job:
			edit_title="职业";
			edit_content.setTag("job");
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			maxLength=30;
			isNull=true;
			 /** 改变View对象的高度 **/
			 ViewGroup.LayoutParams lp1= edit_content.getLayoutParams();
			 lp1.height=200;
			 edit_content.setLayoutParams(lp1);
			 edit_content.setGravity(Gravity.TOP);
			break;
		case  R.id.my_member_info_psignature:
			edit_title="个性签名";
			edit_content.setTag("psignature");
			edit_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			maxLength=30;
			isNull=true;
			 /** 改变View对象的高度 **/
			 ViewGroup.LayoutParams lp2= edit_content.getLayoutParams();
			 lp2.height=200;
			 edit_content.setLayoutParams(lp2);
			 edit_content.setGravity(Gravity.TOP);
			break;
		default:
			break;
		}
		
		// Every non-sex field shows the text box with the current value and the cursor moved to
		// its end. The sex field hides the box but still fills the hidden text. It checks the
		// woman button only when the value equals Sex.FEMALE's text, otherwise the man button.
		if (flag_int!=R.id.my_member_info_sex) {
			fl_content.setVisibility(View.VISIBLE);
			radiogroup_sex.setVisibility(View.GONE);
			//提示语
			edit_content.setHint("请输入"+edit_title);
		
			edit_content.setText(str_content);
			edit_content.setSelection(edit_content.length());
		}else {
			fl_content.setVisibility(View.GONE);
			radiogroup_sex.setVisibility(View.VISIBLE);
			//提示语
			edit_content.setHint("请选择"+edit_title);
		
			edit_content.setText(str_content);
			edit_content.setSelection(edit_content.length());
			if (Sex.FEMALE.getText().equals(str_content)) {
				radiogroup_woman.setChecked(true);
			}else {
				radiogroup_man.setChecked(true);
				// checked before the listener below is set, so the preselected choice is kept here
				sexType = Sex.MALE.toString();
			}
		}
		//标题
		setTitle(edit_title);
		//性别选择事件
		radiogroup_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the enum constant name, which is what the update request sends and what
				// Sex.valueOf reads back in the 完成 check.
				if (checkedId==radiogroup_man.getId()) {
					sexType= Sex.MALE.toString();
				}else if(checkedId==radiogroup_woman.getId()){
					sexType=Sex.FEMALE.toString();
				}
				
			}
		});
		//内容改变监听
		TextWatcher twatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is maxLength minus the trimmed length; e.g. a nickname of
				// abc leaves 10 - 3 = 7.
				max_size.setText((maxLength-edit_content.getText().toString().trim().length())+"");
			}
		};
		edit_content.addTextChangedListener(twatcher);
		// The watcher was added after setText, so the counter for the preset value is set here
		// once by hand.
		max_size.setText((maxLength-edit_content.getText().toString().trim().length())+"");

	}	
    
	
	/**
     * <p>方法名:apiMessage<p>
     * <p>方法功能:接口处理<p>
     * @param what 常量
     */
	@Override
    protected void apiMessage(int what) {
    	switch (what) {
    	//我的资料
    	case 0:
    		// The dialog is hidden before the status is checked, so it is gone for every outcome.
    		AppCore.getInstance().progressDialogHide();
    		if(myMemberInfoUpdateAppResponse.getStatus() == AppResponseCode.INVALID){
        		//session错误需要重新登陆
        		AppCore.getInstance().appSessionErrorLogout(this);
        	} else if(myMemberInfoUpdateAppResponse.getStatus() == AppResponseCode.SUCCESS){	
        		AppManager.getInstance().killActivity(MyMemberInfoEditActivity.this);
        	}else{
        		AppCommonMethod.toast(myMemberInfoUpdateAppResponse.getMsg());	
        	}
            break;
    	default:
    		break;
    	}
	}
    
    
}
