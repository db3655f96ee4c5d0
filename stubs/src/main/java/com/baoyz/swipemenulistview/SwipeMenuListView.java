// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which the registry does not serve: only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A ListView whose rows, swiped left, show a menu beside them; a tap on a menu item reports row and item. */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;
	private RowLayout touchedRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			int position = pointToPosition((int) downX, (int) downY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedRow = row instanceof RowLayout ? (RowLayout) row : null;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (touchedRow != null && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(event.getY() - downY)) {
				closeAllExcept(touchedRow);
				touchedRow.setOpen(dx < 0);
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					touchedRow = null;
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void closeAllExcept(RowLayout keep) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RowLayout && child != keep) {
				((RowLayout) child).setOpen(false);
			}
		}
	}

	/** A row's content at full width with its menu laid out to the right, brought in by scrolling. */
	private class RowLayout extends FrameLayout {
		final LinearLayout menuView;
		View content;
		int position;

		RowLayout(Context context, SwipeMenu menu) {
			super(context);
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView itemView = new TextView(context);
				itemView.setGravity(Gravity.CENTER);
				itemView.setBackground(item.background);
				itemView.setText(item.title);
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				itemView.setTextColor(item.titleColor);
				final int index = i;
				itemView.setOnClickListener(v -> {
					setOpen(false);
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View newContent) {
			if (content != newContent) {
				if (content != null) {
					removeView(content);
				}
				content = newContent;
				addView(content, 0);
			}
		}

		void setOpen(boolean open) {
			// The row jumps open or shut at once through scrollTo, while the library's rows slide
			// open and closed with an animation.
			scrollTo(open ? menuView.getMeasuredWidth() : 0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			content.measure(widthMeasureSpec, heightMeasureSpec);
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(content.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int width = right - left;
			content.layout(0, 0, width, bottom - top);
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), bottom - top);
		}
	}

	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				row.setOpen(false);
			} else {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new RowLayout(getContext(), menu);
			}
			row.setContent(adapter.getView(position, row.content, row));
			row.position = position;
			return row;
		}

		@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		@Override public int getCount() { return adapter.getCount(); }
		@Override public Object getItem(int position) { return adapter.getItem(position); }
		@Override public long getItemId(int position) { return adapter.getItemId(position); }
		@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
		/**
		 * Every row reports view type 0, so a wrapped adapter with several view types may get a
		 * recycled row built for another type; the library's SwipeMenuAdapter passes the wrapped
		 * adapter's view types and count through and tells the menu creator each row's type.
		 */
		@Override public int getItemViewType(int position) { return 0; }
		@Override public int getViewTypeCount() { return 1; }
		@Override public boolean isEmpty() { return adapter.isEmpty(); }
	}
}
