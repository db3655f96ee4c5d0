/*
 * A ViewPager that builds its own image pages and indicator dots in start. It shows remote images
 * when paths are given and local default resources otherwise. While the timer runs it advances one
 * page every switchTime ms, wrapping from the last page to the first. The dots in ovalLayout, and
 * the optional title view, follow the selected page through showPosition. startTimer and stopTimer
 * may be called before or after start, and start restarts the timer if timerRunning is already
 * true.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.adapter.ViewPagerAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.config.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 显示给定路径的图片(无路径时显示默认图片), 每张图一个圆点, 计时器运行时定时翻页, 点击回调当前序号
 */
public class MyPagerGalleryView extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ImageView> images = new ArrayList<ImageView>();
	private MyOnItemClickListener onItemClickListener;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private TextView titleView;
	private String[] titles;
	private int switchTime;
	private boolean timerRunning;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// For example, with 3 images and page 2 showing, (2 + 1) % 3 moves to page 0. With
				// one image or none, the page stays put.
				setCurrentItem((getCurrentItem() + 1) % images.size());
			}
			// Reposts itself on every run, so one post keeps cycling until stopTimer removes it.
			handler.postDelayed(this, switchTime);
		}
	};

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	public MyPagerGalleryView(Context context) {
		super(context);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param paths 图片路径(相对上传目录), 为null时显示defaultImages
	 * @param titleView 显示当前图片标题的控件, 可为null
	 * @param titles 每张图片的标题, 可为null
	 */
	public void start(Context context, String[] paths, int[] defaultImages, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView titleView, String[] titles) {
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		this.titleView = titleView;
		this.titles = titles;
		// Clearing the list lets start be called again to replace the pages, since a new adapter
		// is set below.
		images.clear();
		// paths sets the count when present. defaultImages must still hold at least one entry,
		// because its first element is the placeholder for every remote image.
		int count = paths != null ? paths.length : defaultImages.length;
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (paths != null) {
				String path = paths[i].trim();
				// Trimmed paths starting with "http" are used as given; all others are prefixed
				// with Constants.IMG_PATH.
				AppCore.getInstance().getImageLoader().display(image, path.startsWith("http") ? path : Constants.IMG_PATH + path, defaultImages[0]);
			} else {
				image.setImageResource(defaultImages[i]);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// Reports the pager's current index, which is the tapped image because
						// only the shown page can be tapped.
						onItemClickListener.onItemClick(getCurrentItem());
					}
				}
			});
			images.add(image);
		}
		// One dot per image is rebuilt each time, with 4 raw pixels of margin on each side.
		ovalLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);
			ovalLayout.addView(dot, params);
		}
		setAdapter(new ViewPagerAdapter(images));
		// Replaces any earlier page listener, so only the latest dots and titles are updated.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// The initial page does not trigger onPageSelected, so the first dot and title are painted
		// here.
		showPosition(0);
		// Restarting an already running timer makes the new switchTime take effect.
		if (timerRunning) {
			startTimer();
		}
	}

	private void showPosition(int position) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
		}
		// When titles is shorter than the image list, later pages keep whatever title was shown
		// before.
		if (titleView != null && titles != null && position < titles.length) {
			titleView.setText(titles[position]);
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void startTimer() {
		timerRunning = true;
		// Removing first keeps repeated calls from stacking several runnables. A switchTime of 0
		// or less leaves timerRunning true but posts nothing.
		handler.removeCallbacks(nextPage);
		if (switchTime > 0) {
			handler.postDelayed(nextPage, switchTime);
		}
	}

	public void stopTimer() {
		timerRunning = false;
		handler.removeCallbacks(nextPage);
	}
}
