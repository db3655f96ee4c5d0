/*
 * Runs the app's main screen: four tab pages (home, business, cart and my) held in an
 * AnimationTabHost, with a row of four custom buttons acting as the tab bar. A button click goes
 * through mainChangeClick to setShowFragment, which switches the tab by tag. It then calls
 * changeRadioButtonBg, which recounts the cart from the local database, resets every button to its
 * off look, highlights the chosen one, sets the title and shows or hides the area button. The cart
 * total lives in the AppCore singleton, so the badge and the cart title read the same value.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.widgets.AnimationTabHost;
import com.belriria.huishenghuo.widgets.AutoScaleTextView;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.main)
public class MainActivity extends TabActivity {
	
	/**
	 * Filled in by ViewUtils.inject; setupIntent adds tabs to it, so injection must happen before
	 * initView.
	 */
	@ViewInject(android.R.id.tabhost)
	public AnimationTabHost mTabHost;
	
	/**
	 * The four tab contents in index order 0 to 3 (home, business, cart, my); created in initView
	 * before setupIntent uses them.
	 */
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
		
	@ViewInject(R.id.radio_home)
	private LinearLayout radio_home;
	@ViewInject(R.id.radio_business)
	private LinearLayout radio_business;
	@ViewInject(R.id.radio_cart)
	private LinearLayout radio_cart;
	@ViewInject(R.id.radio_my)
	private LinearLayout radio_my;
	/**
	 * Holds one child per tab in the same index order; changeRadioButtonBg makes only the child at
	 * the chosen index visible.
	 */
	@ViewInject(R.id.ly_view)
	private LinearLayout ly_view;
	
	@ViewInject(R.id.tvtitle_context)
	private TextView tvtitle_context;
	
	/**
	 * Shows the selected area name, refreshed in onResume, and opens the address screen when
	 * clicked; hidden on the "my" tab.
	 */
	@ViewInject(R.id.position)
	private FButton position;
	
	/**
	 * Badge with the total item quantity in the cart, taken from the shared count that getCartNum
	 * rebuilds.
	 */
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁用横屏模式  
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Order matters: register with AppManager, then inject, which sets the content view from
		// @ContentView and fills the annotated fields; initHead and initView come last because
		// they use those views.
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);//注解
		initHead();
		initView();
	}	

	protected void initHead() {
	}
	
	protected void apiMessage(int what) {
	}
		
	@OnClick(value = {R.id.position,R.id.radio_home,R.id.radio_business,R.id.radio_cart,R.id.radio_my})
	public void mainChangeClick(View v){
		// The isFirst=false bundle is only used by the position branch; the tab branches ignore
		// it.
		Bundle bundle=new Bundle();
		bundle.putBoolean("isFirst", false);
	      switch (v.getId()) {
	        case R.id.position:
	        	AppCore.getInstance().openActivity(HomeAddressMainActivity.class, bundle);
	          break; 
	        case R.id.radio_home:
	        	// Each bar button maps to a fixed index 0 to 3, matching the tag order set up in
	        	// setupIntent.
	        	setShowFragment(0);
	          break;
	        case R.id.radio_business:
	        	setShowFragment(1);
	          break;
	        case R.id.radio_cart:
	        	setShowFragment(2);
	          break;
	        case R.id.radio_my:
	        	setShowFragment(3);
	          break;
	        default:
	          break;
	        }
	}
	  
	 
	/**
	 * init view
	 */
	protected void initView() {
		mAIntent = new Intent(this, HomeActivity.class);
		mBIntent = new Intent(this, BusinessActivity.class);
		mCIntent = new Intent(this, CartActivity.class);
		mDIntent = new Intent(this, MyActivity.class);
			
		// Tabs are added here before the first highlight, so tab 0 (home) is both the current tab
		// and the highlighted button at start.
		setupIntent();  
		
		//设置默认标签－首页
		changeRadioButtonBg(0);
		
		//百度版本升级
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {  
		           @Override  
		           public void onCheckComplete() {  
		        	   // Runs once the update SDK's check finishes, then starts the app's own
		        	   // version check bound to this activity.
		        	   AppCore.getInstance().checkAppVersion(MainActivity.this);
		           } 
		});
	}
	
	private void getCartNum(){
		// Resets the shared total so the loop below sums from zero; without it each call would add
		// to the previous total.
		AppCore.getInstance().setCart_num(0);
		if(AppCore.getInstance().getCart_num()>0){
			 cart_num.setText(AppCore.getInstance().getCart_num()+"");
		}else{
			 cart_num.setVisibility(View.GONE);
		}
		 try {
			// Sums product_count over this member's cart rows with product_count > 0; for example,
			// rows with 2 and 3 give a total of 5, so the badge shows "5".
			List<AppCartProducts> list = AppCore.getInstance().getDbUtils().findAll(Selector.from(AppCartProducts.class).where("product_count",">",0).and("memberNo","=", AppCore.getInstance().getCurrentMember().getMemberNo()));
			if(list!=null){
				 for (AppCartProducts appCartProducts : list) {
					 AppCore.getInstance().setCart_num(AppCore.getInstance().getCart_num()+appCartProducts.getProduct_count());
				 }
			}else{
				 // A null result counts as an empty cart.
				 AppCore.getInstance().setCart_num(0);
			}
			if(AppCore.getInstance().getCart_num()<=0){
				cart_num.setVisibility(View.GONE);
			}else{
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(AppCore.getInstance().getCart_num()+"");
			}
			
		} catch (DbException e) {
			// On a database error the total stays at the zero set above, and the badge stays
			// hidden by the branch before the query.
			e.printStackTrace();
		}
	}
	  
	  private void setupIntent() {
		  // Tags A to D are added in the order 0 to 3; setShowFragment relies on this tag-to-index
		  // mapping.
		  mTabHost.addTab(buildTabSpec("A_TAB", R.string.home, R.drawable.home_on,mAIntent));
		  mTabHost.addTab(buildTabSpec("B_TAB", R.string.life,R.drawable.business_on,mBIntent));
		  mTabHost.addTab(buildTabSpec("C_TAB", R.string.cart,R.drawable.cart_on,mCIntent));
		  mTabHost.addTab(buildTabSpec("D_TAB", R.string.my,R.drawable.my_on,mDIntent));
		  mTabHost.setOpenAnimation(true);
	  }
	  
	  /**
	   * The intent is set as the tab content, so each tab hosts a whole activity, with a localized
	   * label and an icon.
	   */
	  private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,final Intent content) {
		  return this.mTabHost.newTabSpec(tag)
			 .setIndicator(this.getString(resLabel),getResources().getDrawable(resIcon))
			 .setContent(content);
	  }
	  
	  @SuppressLint("NewApi")
	public void setShowFragment(int fragmentTag) {
        // An index outside 0 to 3 switches no tab but still reaches changeRadioButtonBg.
        switch (fragmentTag) {
        case 0:
           mTabHost.setCurrentTabByTag("A_TAB");
           break;
        case 1:
           mTabHost.setCurrentTabByTag("B_TAB");
           break;
        case 2:
           mTabHost.setCurrentTabByTag("C_TAB");
           break;
        case 3:
           mTabHost.setCurrentTabByTag("D_TAB");
           break;
        }
        changeRadioButtonBg(fragmentTag);
	  }
	  
	  @SuppressLint("NewApi")
	public void changeRadioButtonBg(int fragmentTag){	
		  
		// The cart is recounted on every tab change, so the badge and the cart title show the
		// latest database total.
		getCartNum();

		  
       // 设置Tab按钮的状态
       for (int i = 0; i < ly_view.getChildCount(); i++) {  
           ly_view.getChildAt(i).setVisibility(View.INVISIBLE);
       }  
       // fragmentTag must be a valid child index of ly_view, because getChildAt returns null past
       // the end.
       ly_view.getChildAt(fragmentTag).setVisibility(View.VISIBLE);

		// Relies on the layout: each button has its ImageView at child 0 and its TextView at child
		// 1, and the cart image sits one level deeper inside a FrameLayout.
		ImageView radio_home_img = (ImageView) radio_home.getChildAt(0);
		ImageView radio_business_img = (ImageView) radio_business.getChildAt(0);
       
		ImageView radio_cart_img = (ImageView) ((FrameLayout)radio_cart.getChildAt(0)).getChildAt(0);
		
		ImageView radio_my_img = (ImageView) radio_my.getChildAt(0);
		
		// Every button is first reset to its off image and normal text colour, so the switch below
		// leaves exactly one highlighted.
		radio_home_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.home_off));
		radio_business_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.business_off));
		radio_cart_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.cart_off));
		radio_my_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.my_off));
		
		((TextView) radio_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_color));
		((TextView) radio_business.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_color));
		((TextView) radio_cart.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_color));
		((TextView) radio_my.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_color));

       switch (fragmentTag) {
         case 0:
        	radio_home_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.home_on));
        	((TextView) radio_home.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_select_color));
           	tvtitle_context.setText(R.string.home);
           break;
         case 1:
        	radio_business_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.business_on));
        	((TextView) radio_business.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_select_color));
        	tvtitle_context.setText(R.string.life);
           break;
         case 2:
        	radio_cart_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.cart_on));
        	((TextView) radio_cart.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_select_color));
        	// With a total of 5 the title reads the cart label followed by "(5)"; with zero it
        	// shows the plain label.
        	if(AppCore.getInstance().getCart_num()<=0){
        		tvtitle_context.setText(R.string.cart);
        	}else{
        		cart_num.setVisibility(View.VISIBLE);
        		tvtitle_context.setText(getResources().getString(R.string.cart)+"("+AppCore.getInstance().getCart_num()+")");
        	}
           break;
         case 3:
       	    radio_my_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(this, R.drawable.my_on));
       	    ((TextView) radio_my.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_menu_btus_text_select_color));
       	    tvtitle_context.setText(R.string.my);
           break;
         default:
           break;
       }
       
       // The badge's final state is set here for every tab, after the switch.
       if(AppCore.getInstance().getCart_num()<=0){
    	   cart_num.setVisibility(View.GONE);
	   }else{
		   cart_num.setVisibility(View.VISIBLE);
		   cart_num.setText(AppCore.getInstance().getCart_num()+"");
	   }
		
       
       
       //“我的”页面隐藏地址按钮
       if(fragmentTag==3){
    	   position.setVisibility(View.GONE);
       }else{
    	   position.setVisibility(View.VISIBLE);
       }
      
	  }

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the saved area name, or "" if none is saved, on each resume, so a new choice made
		// on the address screen shows on return.
		position.setText(AppCore.getInstance().getSetting().getString("area_select_area_name", ""));
	}

}
