/*
 * A ScrollView that builds its own single child, a vertical LinearLayout whose first row is a
 * header frame and whose later rows are the content. A downward drag while scrolled to the top
 * makes the header taller by half the finger's travel. Lifting or cancelling sets it back to the
 * resting height, the height last passed to setHeaderLayoutParams.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉放大的ScrollView: 在顶部下拉时头部图片变高, 松手后恢复原来的高度
 */
public class PullToZoomScrollView extends ScrollView {
	private final LinearLayout rootLayout;
	private final FrameLayout headerLayout;
	private int headerHeight;
	private float lastY = -1;

	public PullToZoomScrollView(Context context) {
		this(context, null);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout = new FrameLayout(context);
		rootLayout.addView(headerLayout);
		addView(rootLayout);
	}

	public void setZoomView(View zoomView) {
		headerLayout.removeAllViews();
		headerLayout.addView(zoomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Index 0, the header frame, is kept and everything after it is removed, so a second call
	 * swaps the content instead of stacking it.
	 */
	public void setScrollContentView(View contentView) {
		while (rootLayout.getChildCount() > 1) {
			rootLayout.removeViewAt(1);
		}
		rootLayout.addView(contentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		headerHeight = layoutParams.height;
		headerLayout.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY moves on every event, so dy is the step since the previous event, not the
			// distance since the press.
			float dy = event.getY() - lastY;
			lastY = event.getY();
			int height = headerLayout.getLayoutParams().height;
			if (getScrollY() == 0 && (dy > 0 || height > headerHeight)) {
				// Half the step is added, and the result never drops below the resting height. A
				// press at y 10 and a move to y 110 give dy 100 and a header 50 pixels taller. An
				// upward step while enlarged shrinks it toward that height but not past it.
				// Returning true keeps the ScrollView from scrolling during the zoom.
				setHeaderHeight(Math.max(headerHeight, height + (int) (dy / 2)));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any release or cancel snaps the header back in a single step, with no animation.
			setHeaderHeight(headerHeight);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		params.height = height;
		headerLayout.setLayoutParams(params);
	}
}
