/*
 * Shows the signed-in member's profile rows and reloads them from the server each time the screen
 * resumes. getMyMemberInfo posts the current token, stores the reply in myMemberInfoAppResponse
 * and sends myMemberInfoFlag to the inherited handler. apiMessage's case for that flag then parses
 * the reply into a new current member, keeps the old token, and repaints the rows through
 * setVlaue. Each row is a LinearLayout whose child at index 1 shows the value. Tapping a row
 * passes its view id and its shown text to MyMemberInfoEditActivity.
 */
package com.belriria.huishenghuo.activity;

import android.os.Bundle;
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
import com.belriria.huishenghuo.config.Constants;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
* <p>文件名称: MyMemberInfoActivity.java</p>
* <p>显示名称: 个人资料</p>
* <p>功能描述: 显示会员各项资料,点击某项进入编辑</p>
*/
@ContentView(R.layout.my_member_info)
public class MyMemberInfoActivity extends BaseActivity {

	/** 我的会员信息返回值 */
	private AppResponse myMemberInfoAppResponse;
	/** 我的会员信息标识 */
	private final int myMemberInfoFlag = 0;

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("个人资料");
	}

	@Override
	protected void initView() {
		// Fills the rows from the member AppCore already holds, so cached values show before the
		// onResume request returns.
		setVlaue();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 编辑页面保存到服务器,返回时重新取得会员信息
		getMyMemberInfo();
	}

	/**
	 * 取得我的会员信息
	 */
	public void getMyMemberInfo() {
		RequestParams params = new RequestParams();
		// Requires AppCore to hold a current member, because its token is the only parameter sent.
		params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.doPost(Constants.APIPATH + Constants.MEMBER_INFO, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The callback only stores the reply and posts the flag, and leaves all view and
				// dialog work to apiMessage.
				myMemberInfoAppResponse = appResponse;
				handler.sendEmptyMessage(myMemberInfoFlag);
			}
		});
		// The progress dialog opens after the request starts, and apiMessage hides it for every
		// reply status.
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}

	/**
	 * 点击某项进入编辑页面,传入该项的id和显示的值
	 */
	@OnClick({ R.id.my_member_info_nickName, R.id.my_member_info_grade, R.id.my_member_info_mobile,
			R.id.my_member_info_address, R.id.my_member_info_sex, R.id.my_member_info_age,
			R.id.my_member_info_job, R.id.my_member_info_psignature })
	protected void myMemberInfoOnClick(View view) {
		Bundle bundle = new Bundle();
		// The row's view id identifies which field was clicked, because the same id is used for
		// both the row and the field.
		bundle.putInt("flag_int", view.getId());
		// Passes the text the user currently sees, for example "未填写" when no member type matched.
		bundle.putString("str_content", valueView(view.getId()).getText().toString());
		AppCore.getInstance().openActivity(MyMemberInfoEditActivity.class, bundle);
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case myMemberInfoFlag:
			// The dialog is hidden before the status is checked, so it also closes on the logout
			// and error paths.
			AppCore.getInstance().progressDialogHide();
			// INVALID is checked first and leads to logout, SUCCESS leads to parsing, and any
			// other status shows the server's msg as a toast.
			if (myMemberInfoAppResponse.getStatus() == AppResponseCode.INVALID) {
				// session错误需要重新登陆
				AppCore.getInstance().appSessionErrorLogout(this);
			} else if (myMemberInfoAppResponse.getStatus() == AppResponseCode.SUCCESS) {
				try {
					AppMember currentMember = ApiHttpUtils.getGson().fromJson(myMemberInfoAppResponse.getData(), AppMember.class);
					// The parsed member takes the token of the previous current member, so later
					// requests keep authenticating with it.
					currentMember.setToken(AppCore.getInstance().getCurrentMember().getToken());
					AppCore.getInstance().setCurrentMember(currentMember);
					setVlaue();
				} catch (Exception e) {
					// A parse failure leaves the previous member and the shown values unchanged,
					// and shows only the app_exception toast.
					e.printStackTrace();
					LogUtils.e(e.getMessage() + "");
					AppCommonMethod.toast(getResources().getString(R.string.app_exception));
				}
			} else {
				AppCommonMethod.toast(myMemberInfoAppResponse.getMsg());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置各项的值
	 */
	private void setVlaue() {
		AppMember member = AppCore.getInstance().getCurrentMember();
		// This default stays when no MemberType's toString equals the member's type string. If
		// several matched, the last one in values() order would win.
		String grade = "未填写";
		for (MemberType type : MemberType.values()) {
			if (type.toString().equals(member.getMemberType())) {
				grade = type.getChName();
			}
		}
		valueView(R.id.my_member_info_nickName).setText(member.getNickname());
		valueView(R.id.my_member_info_grade).setText(grade);
		valueView(R.id.my_member_info_mobile).setText(member.getMobileNo());
		valueView(R.id.my_member_info_address).setText(member.getArea());
		valueView(R.id.my_member_info_sex).setText(member.getSex());
		// Appending "" turns the age into its text form before it is set.
		valueView(R.id.my_member_info_age).setText(member.getAge() + "");
		valueView(R.id.my_member_info_job).setText(member.getJob());
		valueView(R.id.my_member_info_psignature).setText(member.getPsignature());
	}

	/** 每一项的第二个子控件显示值 */
	private TextView valueView(int rowId) {
		// Assumes every row id is a LinearLayout whose second child is a TextView; any other
		// layout fails with a ClassCastException.
		return (TextView) ((LinearLayout) findViewById(rowId)).getChildAt(1);
	}
}
