/*
 * Guide page that shows one image chosen by the host through the Img_id extra.
 */
package com.belriria.huishenghuo.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.app_guide_page)
public class GuidePageActivity extends BaseActivity {
	@ViewInject(R.id.guide_img)
	private ImageView guide_img;
	
	@Override
	protected void initHead() {
	}

	@Override
	protected void initView() {
		Intent in = getIntent();
		// Defaults to 0 when the extra is absent; the id is decoded by the app image loader rather
		// than set as a resource.
		int Img_id = in.getIntExtra("Img_id", 0);
		guide_img
				.setImageBitmap(AppCore.getInstance().getImageLoader()
						.readBitMap(this, Img_id));
	}
	@Override
	protected void apiMessage(int what) {
	}
	
}
