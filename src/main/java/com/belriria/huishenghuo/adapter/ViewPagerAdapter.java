/*
 * Pages a fixed list of views in a ViewPager, one view per position, and uses each view itself as
 * its page key.
 */
package com.belriria.huishenghuo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器,每页一个View(引导页与图片广告位共用)
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * The list is held as given, not copied, so it must not change while the pager shows it.
	 */
	private List<? extends View> views;

	public ViewPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the view itself as the page object.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	/**
	 * Removes the view by looking up the position in the list, which is the same view
	 * instantiateItem returned as the object.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
