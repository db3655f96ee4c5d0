/*
 * Binds an AnimatedExpandableListView found in the activity to an ExpandableListAdapter. Header
 * taps toggle groups with animation, restyle the header and record the open state on the Group,
 * and also on each AppCartProducts row saved through DbUtils when the adapter's flag is 3. It also
 * lays a transparent full-window FrameLayout over the decor view, and on each holder click
 * reported by the adapter it flies a copy of the tapped drawable between that point and
 * right_FrameLayout. A counter of running flights, the isClean flag and a Handler clear the
 * overlay after the last flight ends. initExpandableListView must run before any animation, since
 * it sets the activity and creates the overlay.
 */
package com.belriria.huishenghuo.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.widgets.AnimatedExpandableListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ExpandableListViewUtils {
	//属性动画-----------------------------------开始-----------------------------------
	private Activity activity;
	private ExpandableListAdapter group_adapter;
	private FrameLayout animation_viewGroup;//购物车动画
	private AnimatedExpandableListView group_list_view;
	/**
	 * Milliseconds shared by the rotate, scale and translate parts, so all three finish together.
	 */
	private int AnimationDuration = 1000;
	/**
	 * Count of flights started but not yet ended; the overlay is cleared only when it falls back
	 * to zero.
	 */
	private int number = 0;
	/**
	 * True once every flight has ended and a clear is pending; doAnim then empties the overlay
	 * itself before adding a new view.
	 */
	private boolean isClean = false;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created this object; message 0 removes every leftover flight view and drops the
	 * pending-clear flag.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					animation_viewGroup.removeAllViews();
				} catch (Exception e) {
					//防止动画层出现错误
				}
				isClean = false;
				break;
			}
		};
	};
	//属性动画-----------------------------------结束--------------------------------------

	//初始化变量
	public void initExpandableListView(Activity activity,ExpandableListAdapter adapter,ExpandableListView.OnChildClickListener onChildClickListener) {
		this.group_list_view = (AnimatedExpandableListView) activity
				.findViewById(R.id.group_list_view);
		// Must be assigned before createAnimLayout, which reads this field to reach the window.
		this.activity = activity;
		this.animation_viewGroup = createAnimLayout();//将动画层一起添加到当前window中
		this.group_adapter = adapter;
		this.group_list_view.setAdapter(adapter);
		this.group_list_view.setGroupIndicator(null);
		this.group_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//下面是记录选中状态的代码
				MediaPlayerUtils.playMusic();//点击音乐
				// An expanded group is collapsed here and a collapsed one expanded, with the
				// header arrow, background and title colour switched to match.
				if (group_list_view.isGroupExpanded(groupPosition)) {
					//当前组展开状态
					((ImageView) v.findViewById(R.id.group_jt_img))
					.setImageBitmap(AppCore.getInstance()
							.getImageLoader()
							.readBitMap(
									activity,
									R.drawable.order_next));
					((RelativeLayout) v.findViewById(R.id.group_layout))
							.setBackgroundResource(R.color.white);
					// Adapters with flag 4 keep their own title colour.
					if (group_adapter.flag!=4) {
						((TextView) v
								.findViewById(R.id.group_name))
								.setTextColor(Color.parseColor("#434343"));
					}
					// Failures from the cast or a database update are swallowed so the collapse
					// animation below still runs.
					try {
						Group group = (Group) group_adapter.getGroup(groupPosition);
						group.setOpen(false);//设置当前组为关闭状态
						// For flag 3 the open state is also stored on every item of the group,
						// with one database update per item.
						if (group_adapter.flag==3) {
							List<Object> apObjects = group.getmGroupItems();
							for (Object object : apObjects) {
								AppCartProducts appCartProducts = (AppCartProducts) object;
								appCartProducts.setGroupIsOpen(false);//设置当前组为关闭状态
								AppCore.getInstance().getDbUtils().update(appCartProducts);
							}
						}
					} catch (Exception e) {
					}
					group_list_view.collapseGroupWithAnimation(groupPosition);
				} else {
					//当前组关闭状态
					((ImageView) v.findViewById(R.id.group_jt_img))
							.setImageResource(R.drawable.group_bg_open);
					((RelativeLayout) v
							.findViewById(R.id.group_layout))
							.setBackgroundResource(R.color.item_selected_color);
					if (group_adapter.flag!=4) {
						((TextView) v
								.findViewById(R.id.group_name))
								.setTextColor(Color.parseColor("#E8436C"));
					}
					try {
						Group group = (Group) group_adapter.getGroup(groupPosition);
						group.setOpen(true);//设置当前组为打开状态
						if (group_adapter.flag==3) {
							List<Object> apObjects = group.getmGroupItems();
							for (Object object : apObjects) {
								AppCartProducts appCartProducts = (AppCartProducts) object;
								appCartProducts.setGroupIsOpen(true);//设置当前组为打开状态
								AppCore.getInstance().getDbUtils().update(appCartProducts);
							}
						}
					} catch (Exception e) {
					}
					group_list_view.expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click, so the list's own instant toggle does not run
				// and only the animated call above changes the group.
				return true;
			}
		});
		//设置监听加入购物车动画
		this.group_adapter.SetOnSetHolderClickListener(new ExpandableListAdapter.HolderClickListener() {
			@Override
			public void onHolderClick(Drawable drawable, int[] start_location,boolean flag) {
				doAnim(drawable, start_location,flag);//加入购物车动画
			}
		});
		this.group_list_view.setOnChildClickListener(onChildClickListener);
	}

	/**
	 * @Description: 创建动画层
	 */
	private FrameLayout createAnimLayout() {
		// The overlay goes on the decor view, above the activity content, so flying views can
		// cross any part of the screen.
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	//属性动画---开始
	private void doAnim(Drawable drawable, int[] start_location,boolean flag) {
		// Normally the view is just added; if a clear is pending the overlay is emptied first.
		// After that branch the finally leaves isClean true, so later calls also empty the overlay
		// before adding.
		if (!isClean) { 
			setAnim(drawable, start_location,flag);

		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location,flag);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}

		}

	}

	private void setAnim(Drawable drawable, int[] start_location,boolean flag) {
		Animation mScaleAnimation;
		// flag true shrinks the image from full size to 5% while it moves toward
		// right_FrameLayout; false plays the reverse, growing from 5% as it travels back.
		if (flag) {
			mScaleAnimation = new ScaleAnimation(1.0f, 0.05f, 1.0f, 0.05f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		}else {
			mScaleAnimation = new ScaleAnimation(0.05f, 1.0f, 0.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		}

		mScaleAnimation.setDuration(AnimationDuration);
		// Keeps the last frame so the image does not jump back before the overlay is cleared.
		mScaleAnimation.setFillAfter(true);

		final ImageView iview = new ImageView(activity);
		View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
		iview.setImageDrawable(drawable);
		// Layout params are non-null here because addViewToAnimLayout already set 90dp FrameLayout
		// params; only the size changes to 45dp, the start margins stay.
		ViewGroup.LayoutParams layoutParams = iview.getLayoutParams();
		layoutParams.width = AppCommonMethod.Dp2Px(45);
		layoutParams.height = AppCommonMethod.Dp2Px(45);
		iview.setLayoutParams(layoutParams);

		// view is the same ImageView as iview, returned by addViewToAnimLayout.
		view.setAlpha(0.6f);
		int[] end_location = new int[2];// 用来存储动画结束位置的X、Y坐标
		((FrameLayout) activity.findViewById(R.id.right_FrameLayout)).getLocationInWindow(end_location);// right_FrameLayout是动画结束的位置
		LogUtils.i("start_location==="+start_location[0]+"===="+start_location[1]);
		LogUtils.i("end_location==="+end_location[0]+"===="+end_location[1]);
		// Offsets from start to target: start (100, 800) and target (600, 1500) give endX 500 and
		// endY 700. With adapter flag 2 the image then moves from (-2dp, -2dp) to (12dp+500,
		// 10dp+700); other flags run the y axis from -78dp to 700-65dp.
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		Animation mTranslateAnimation;
		Animation mRotateAnimation;
		if (flag) {
			if (group_adapter.flag==2) {
				mTranslateAnimation = new TranslateAnimation(
						-AppCommonMethod.Dp2Px(2), AppCommonMethod.Dp2Px(12)+endX, 
						-AppCommonMethod.Dp2Px(2),AppCommonMethod.Dp2Px(10)+ endY);// 当前动画的位移

			} else {
				mTranslateAnimation = new TranslateAnimation(
						-AppCommonMethod.Dp2Px(2), AppCommonMethod.Dp2Px(12)+endX, 
						-AppCommonMethod.Dp2Px(78),endY-AppCommonMethod.Dp2Px(65));// 当前动画的位移
			}

			mRotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}else {
			if (group_adapter.flag==2) {
				mTranslateAnimation = new TranslateAnimation( 
						AppCommonMethod.Dp2Px(12)+endX,-AppCommonMethod.Dp2Px(2),
						AppCommonMethod.Dp2Px(10)+endY,-AppCommonMethod.Dp2Px(2));// 当前动画的位移
			} else {
				mTranslateAnimation = new TranslateAnimation( 
						AppCommonMethod.Dp2Px(12)+endX,-AppCommonMethod.Dp2Px(2),
						endY-AppCommonMethod.Dp2Px(65),-AppCommonMethod.Dp2Px(78));// 当前动画的位移
			}

			mRotateAnimation = new RotateAnimation(360
					, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}


		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);

		// true makes the three parts share one interpolator; fill-after on the set holds the end
		// state.
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Counting starts and ends lets overlapping flights share the overlay, which is
				// emptied only when none remain.
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				number--;

				// The clear is posted through the Handler rather than done inside the end
				// callback.
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);

				}
			}
		});
		view.startAnimation(mAnimationSet);
	}
	/**
	 * @Description: 将View添加到动画层
	 * @param vg
	 * @param view
	 * @param location
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		// The view is added first, then given params; the start coordinates become its left and
		// top margins inside the overlay, which fills the window.
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppCommonMethod.Dp2Px(90),AppCommonMethod.Dp2Px(90));
		lp.leftMargin = x;
		lp.topMargin = y;
		// Padding is in raw pixels, not dp.
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}
	//属性动画---结束
}
