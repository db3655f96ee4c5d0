/*
 * Shows a four-page swipe guide whose pages are separate activities hosted as views by a
 * LocalActivityManager. initView builds the pages through get_listViews and getView, hands them to
 * a ViewPagerAdapter, and calls changeImgs on each page change to update the indicator row.
 * Reaching the last page lights all indicators and turns swiping off; onDestroy passes the
 * finishing state on to the manager.
 */
package com.belriria.huishenghuo.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ViewPagerAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.widgets.MyViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.app_guide)
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.viewpage_content)
	private MyViewPager viewpage_content;

	@ViewInject(R.id.icon_circle)
	private LinearLayout icon_circle;

	// 用来存放引导页面
	private List<View> listViews;

	// 如果我们把Acitivity也变成View，那我们就可以把Acitivity存放在列表中，以供滑动
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager gets the saved state before the superclass onCreate; getView needs it
		// non-null when the pages are built.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// the pages' activities end with the guide
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void initView() {
		viewpage_content.setAdapter(new ViewPagerAdapter(get_listViews()));
		viewpage_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeImgs(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Swiping starts enabled; changeImgs turns it off on the last page and nothing here turns
		// it on again.
		viewpage_content.setScrollble(true);
		// Sets the indicators for the first page, since onPageSelected does not fire for the
		// initial page.
		changeImgs(0);
	}

	public List<View> get_listViews() {
		// Each call builds a new list; the first three pages reuse GuidePageActivity with a
		// different Img_id extra, the fourth is GuidePage4Activity.
		listViews = new ArrayList<View>();
		Intent i = new Intent(this, GuidePageActivity.class);
		i.putExtra("Img_id", R.drawable.guide1);
		listViews.add(getView("app_guide_page1", i));

		Intent i1 = new Intent(this, GuidePageActivity.class);
		i1.putExtra("Img_id", R.drawable.guide2);
		listViews.add(getView("app_guide_page2", i1));

		Intent i2 = new Intent(this, GuidePageActivity.class);
		i2.putExtra("Img_id", R.drawable.guide3);
		listViews.add(getView("app_guide_page3", i2));

		Intent i3 = new Intent(this, GuidePage4Activity.class);
		listViews.add(getView("app_guide_page4", i3));
		return listViews;
	}

	public View getView(String id, Intent intent) {

		// The id is the manager's key for the embedded activity, so each page needs a distinct
		// one; its window's decor view becomes the page.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected void initHead() {
	}

	private void changeImgs(int position) {

		// First resets every indicator to its off image, decoded through the app image loader;
		// only children 0 to 3 get one.
		for (int i = 0; i < icon_circle.getChildCount(); i++) {
			ImageView r_on = ((ImageView) icon_circle.getChildAt(i));
			switch (i) {
			case 0:
				r_on.setImageBitmap(AppCore.getInstance().getImageLoader()
						.readBitMap(this, R.drawable.guide1_off));
				break;
			case 1:
				r_on.setImageBitmap(AppCore.getInstance().getImageLoader()
						.readBitMap(this, R.drawable.guide2_off));
				break;
			case 2:
				r_on.setImageBitmap(AppCore.getInstance().getImageLoader()
						.readBitMap(this, R.drawable.guide3_off));
				break;
			case 3:
				r_on.setImageBitmap(AppCore.getInstance().getImageLoader()
						.readBitMap(this, R.drawable.guide4_off));
				break;
			}
		}

		// Then lights only the selected one, e.g. position 1 leaves indicators 0, 2 and 3 off and
		// 1 on.
		switch (position) {
		case 0:
			((ImageView) icon_circle.getChildAt(position))
					.setImageResource(R.drawable.guide1_on);
			break;
		case 1:
			((ImageView) icon_circle.getChildAt(position))
					.setImageResource(R.drawable.guide2_on);
			break;
		case 2:
			((ImageView) icon_circle.getChildAt(position))
					.setImageResource(R.drawable.guide3_on);
			break;
		case 3:
			// On the last page swiping stops and all four indicators show on.
			viewpage_content.setScrollble(false);
			for (int i = 0; i < icon_circle.getChildCount(); i++) {
				ImageView r_on = ((ImageView) icon_circle.getChildAt(i));
				switch (i) {
				case 0:
					r_on.setImageResource(R.drawable.guide1_on);
					break;
				case 1:
					r_on.setImageResource(R.drawable.guide2_on);
					break;
				case 2:
					r_on.setImageResource(R.drawable.guide3_on);
					break;
				case 3:
					r_on.setImageResource(R.drawable.guide4_on);
					break;
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void apiMessage(int what) {
	}
}
