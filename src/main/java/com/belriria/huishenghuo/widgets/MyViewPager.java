/*
 * A ViewPager whose finger swiping can be switched off: while the flag is false, neither touch
 * hook runs the pager's own handling, so a drag never turns a page.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的ViewPager
 */
public class MyViewPager extends ViewPager {
	private boolean scrollble = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here and in onTouchEvent lets the touch pass to other views. Only finger
		// input is affected; nothing here blocks page changes made in code.
		return scrollble && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollble && super.onTouchEvent(event);
	}
}
