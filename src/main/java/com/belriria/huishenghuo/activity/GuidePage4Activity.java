/*
 * Last guide page: it spins two circles while shown and leads to the login screen.
 */
package com.belriria.huishenghuo.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.manager.AppManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.app_guide_page4)
public class GuidePage4Activity extends BaseActivity {
	@ViewInject(R.id.iv_circle1)
	private ImageView iv_circle1;
	@ViewInject(R.id.iv_circle2)
	private ImageView iv_circle2;
	private float rotation = 0.0f;
	private Runnable rotateRunnable;
	/**
	 * Created during construction on the UI thread, so the posted runnable runs there and may
	 * touch the views.
	 */
	private Handler rotateHandler = new Handler();

	@OnClick({ R.id.btn_goLogin })
	protected void btn_goLoginOnClick(View v) {
		// The rotation loop is stopped before leaving, then the login screen opens.
		rotateHandler.removeCallbacks(rotateRunnable);
		AppCore.getInstance().openActivity(LoginActivity.class);
		// 杀死所有的登录注册页面
		AppManager.getInstance().killAllToLoginActivity();

	}

	@Override
	protected void initView() {
		rotateAnim();

	}

	// Rotates the two circles in opposite directions by 3 degrees every 50 ms
	private void rotateAnim(){
		// The runnable is made once and reused; each run reposts itself, giving 60 degrees a
		// second, a full turn every 6 seconds.
		if (rotateRunnable == null) {
			rotateRunnable = new Runnable() {

				@Override
				public void run() {
					rotation += 3f;
					iv_circle1.setRotation(rotation);
					iv_circle2.setRotation(-rotation);
					rotateHandler.postDelayed(this, 50);
				}
			};
		}
		// Only the first tick is posted here.
		rotateHandler.postDelayed(rotateRunnable, 50);
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the guide without the login button (Back) stops the rotation too.
		rotateHandler.removeCallbacks(rotateRunnable);
		super.onDestroy();
	}

	@Override
	protected void initHead() {
	}

	@Override
	protected void apiMessage(int what) {
	}


}
