/*
 * Switches tabs and, once setOpenAnimation(true) is called, plays AppCore's shared slide
 * animations on the outgoing and incoming tab views. Animation is off by default.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.belriria.huishenghuo.application.AppCore;

/**
 * 切换标签时带滑动动画的TabHost: 切到右边的标签时新页面从右侧滑入, 反之从左侧滑入
 */
public class AnimationTabHost extends TabHost {
	private boolean openAnimation = false;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// The old index and view are read before super switches tabs, because afterwards both
		// refer to the new tab.
		int current = getCurrentTab();
		View oldView = getCurrentView();
		super.setCurrentTab(index);
		// Skips animation when it is disabled, when no tab was selected yet (index below zero), or
		// when the same tab is chosen again.
		if (!openAnimation || current < 0 || current == index) {
			return;
		}
		AppCore core = AppCore.getInstance();
		// For example, going from tab 0 to tab 2 slides the old view out to the left and the new
		// one in from the right side.
		boolean toRight = index > current;
		if (oldView != null) {
			oldView.startAnimation(toRight ? core.slideLeftOut : core.slideRightOut);
		}
		if (getCurrentView() != null) {
			getCurrentView().startAnimation(toRight ? core.slideLeftIn : core.slideRightIn);
		}
	}
}
