/*
 * Adds animated expand and collapse to an ExpandableListView. Expanding marks the group in the
 * adapter for ANIMATION_DURATION ms, and every child view handed out in that window slides down
 * from one row height above while fading in. Collapsing slides the group's visible child rows up
 * while fading them out, and collapses the group after the same delay. Both paths need an
 * AnimatedExpandableListAdapter passed to setAdapter, and both use a main-looper Handler.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分组展开/收起带动画的ExpandableListView: 展开时子项自上而下滑入, 收起时子项滑出后再收起分组
 */
public class AnimatedExpandableListView extends ExpandableListView {
	private static final int ANIMATION_DURATION = 300;
	/**
	 * Uses the main looper, so delayed steps touch views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// With any other adapter type this field is not updated, and the animated methods keep
		// using whatever it held before.
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
		}
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		if (isGroupExpanded(groupPos)) {
			return false;
		}
		// The group is marked before expandGroup, so the getChildView calls made while laying out
		// the new children see the mark and start their slide-in.
		adapter.startExpandAnimation(groupPos, handler);
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(final int groupPos) {
		if (!isGroupExpanded(groupPos)) {
			return false;
		}
		final List<View> rows = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			// The first visible position is added to the child index i to get the flat list
			// position, which is then unpacked. Child rows scrolled off screen are not animated.
			long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
				View row = getChildAt(i);
				row.startAnimation(slide(0f, -1f));
				rows.add(row);
			}
		}
		// With no child row visible, the group collapses at once and collapseGroup's own result is
		// returned.
		if (rows.isEmpty()) {
			return collapseGroup(groupPos);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (View row : rows) {
					// The fill-after slide leaves rows hidden and shifted, so it is cleared before
					// the group collapses and the views are reused.
					row.clearAnimation();
				}
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		// Returns at once; isGroupExpanded stays true until the delayed collapse runs.
		return true;
	}

	/** 子项透明度与纵向位置的动画, from/to 为相对子项高度的位移 */
	private static Animation slide(float from, float to) {
		AnimationSet set = new AnimationSet(true);
		// from 0 fades from 1 to 0 and any other from fades from 0 to 1. So slide(0, -1) fades out
		// while rising one row height, and slide(-1, 0) fades in while dropping into place.
		set.addAnimation(new AlphaAnimation(from == 0f ? 1f : 0f, from == 0f ? 0f : 1f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to));
		set.setDuration(ANIMATION_DURATION);
		// Keeps the end state after the animation finishes, so collapsing rows stay invisible
		// until cleared.
		set.setFillAfter(true);
		return set;
	}

	/**
	 * 子类实现 getRealChildView / getRealChildrenCount, 展开动画由本类加在子项上
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Holds group positions, not ids, still inside their slide-in window. A position added
		 * twice is stored once, and the first timer to fire removes it.
		 */
		private final Set<Integer> expanding = new HashSet<Integer>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		/**
		 * Final so that subclasses supply views only through getRealChildView. Each returned view
		 * either starts the slide-in or drops any animation left on a recycled view.
		 */
		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (expanding.contains(groupPosition)) {
				view.startAnimation(slide(-1f, 0f));
			} else {
				view.clearAnimation();
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		private void startExpandAnimation(final int groupPosition, Handler handler) {
			expanding.add(groupPosition);
			// Removes the mark after ANIMATION_DURATION, so children created after that appear
			// without animation.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					expanding.remove(groupPosition);
				}
			}, ANIMATION_DURATION);
		}
	}
}
