/*
 * Shows one dynamic item, passed as the serializable extra "dynamicInfo", in a pull-to-zoom scroll
 * view with an image header and a text body. A call button dials the item's mobile number and is
 * shown only when that number is present.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppDynamicInfo;
import com.belriria.huishenghuo.widgets.PullToZoomScrollView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.home_detail)
public class HomeDetailActivity extends BaseActivity {
	@ViewInject(R.id.scroll_view)
	private PullToZoomScrollView scrollView;
	@ViewInject(R.id.home_detail_call)
	private LinearLayout home_detail_call;
	/**
	 * Set in initView from the intent and read again by the call button's click handler.
	 */
	private AppDynamicInfo dynamicInfo;

	@OnClick({ R.id.home_detail_call })
	protected void home_detail_callOnClick(View view) {
		// The button is visible only when the number passed the checks in initView.
		AppCore.getInstance().callMobile(this, dynamicInfo.getMobileNo());
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("动态详情");
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		// Both views are inflated without a parent and then handed to scrollView as its zoom and
		// content views.
		View zoomView = LayoutInflater.from(this).inflate(R.layout.home_detail_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.home_detail_content_view, null, false);
		dynamicInfo = (AppDynamicInfo) getIntent().getSerializableExtra("dynamicInfo");
		// The literal string "null" counts as missing, the same as null or empty.
		if (dynamicInfo.getMobileNo() != null && !"".equals(dynamicInfo.getMobileNo())
				&& !"null".equals(dynamicInfo.getMobileNo())) {
			home_detail_call.setVisibility(View.VISIBLE);
		} else {
			home_detail_call.setVisibility(View.GONE);
		}
		if (dynamicInfo != null) {
			((TextView) contentView.findViewById(R.id.home_detail_content)).setText("    " + dynamicInfo.getContent());
			((TextView) contentView.findViewById(R.id.home_detail_title)).setText(dynamicInfo.getTitle());
			// The image loader falls back to the given default drawables for the header and logo
			// images.
			AppCore.getInstance().getImageLoader().display((ImageView) zoomView.findViewById(R.id.iv_zoom), dynamicInfo.getImagesPath(), R.drawable.shop_detail_default_img);
			AppCore.getInstance().getImageLoader().display((ImageView) zoomView.findViewById(R.id.home_detail_logo), dynamicInfo.getLogoPath(), R.drawable.product_img_default);
		}
		LogUtils.i(dynamicInfo.toString());
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		// header keeps a 16:9 aspect ratio at full screen width
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(AppCore.getInstance().getScreenWidth(), (int) (9.0F * (AppCore.getInstance().getScreenWidth() / 16.0F)));
		// For a screen width of 1080, the header height is 9 × 67.5 = 607.5, which is truncated to
		// 607.
		scrollView.setHeaderLayoutParams(headerLayoutParams);
	}

	@Override
	protected void apiMessage(int what) {

	}
}
