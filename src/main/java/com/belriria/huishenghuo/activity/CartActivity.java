/*
 * Shows the current member's cart, read from the local database as rows with a positive
 * product_count and grouped by shop into an expandable list. On each resume the whole list is
 * rebuilt: the app-wide cart count and the selected count are zeroed, the rows are regrouped, and
 * each row passes through initChangeCart, which adds its quantity to the totals and, when the row
 * is checked, to the selected count and the money label. Quantity changes arrive through
 * changeCart one unit at a time. Both paths end in initCartNum, which shows or hides the header,
 * footer, badge and checkout button from those two counters.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.ExpandableListAdapter;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.ExpandableListViewUtils;
import com.belriria.huishenghuo.utils.MapSortUtils;
import com.belriria.huishenghuo.widgets.AnimatedExpandableListView;
import com.belriria.huishenghuo.widgets.AutoScaleTextView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
@ContentView(R.layout.cart)
@SuppressLint("NewApi")
public class CartActivity extends BaseActivity {
			
	@ViewInject(R.id.group_list_view) private AnimatedExpandableListView group_list_view;
	@ViewInject(R.id.no_date) private TextView no_date;
	@ViewInject(R.id.next) private Button btn_next;
	/**
	 * 初始化expandablelistView工具类
	 */
	private ExpandableListViewUtils expandableListViewUtils;
	/**
	 * 购物车列表适配器
	 */
	private ExpandableListAdapter adapter;
	@ViewInject(R.id.cart_num) private AutoScaleTextView cart_num;
	@ViewInject(R.id.right_cart)	private ImageView right_cart;//没有数据时图标
	@ViewInject(R.id.cart_ly)	private LinearLayout cart_ly;//右上角购物车区域
	@ViewInject(R.id.cart_bottom)	private RelativeLayout cart_bottom;//底部区域
	@ViewInject(R.id.cart_money)	private TextView cart_money;
	/**
	 * Shop groups in display order; each refresh clears and refills this list in place rather than
	 * replacing it.
	 */
	private List<Group> listInfo;
	/**
	 * 当前已选中多少个购物车项
	 */
	private int select_cart_num;
	/**
	 * Looked up once, when the activity object is created, and may be null then, so the click
	 * handler and changeMainCartNum look it up again before using it.
	 */
	MainActivity mainActivity = (MainActivity) AppManager.getInstance().getActivityByClass(MainActivity.class);
	/**
	 * Indexes into listInfo of the groups that held an open item at the last rebuild;
	 * adapteNotifyDataSetChanged(true) expands exactly these groups.
	 */
	private List<Integer> openList = new ArrayList<Integer>();
	/**
	 * 逛逛
	 */
	@OnClick({R.id.go_shop,R.id.next})
	public void cartAddressOnClick(View v) {
		// go_shop switches the main screen to fragment 1; next opens the address confirmation
		// step.
		switch (v.getId()) {
		case R.id.go_shop:
			if(mainActivity == null)
				mainActivity = (MainActivity) AppManager.getInstance().getActivityByClass(MainActivity.class);
			mainActivity.setShowFragment(1);
			break;	
		case R.id.next:
 			AppCore.getInstance().openActivity(CartAddressConfirmActivity.class);
			break;		
		}
	}
	@Override
	protected void initHead() {
	}
	@Override
	protected void initView() {
    	// Rows are keyed by shop number: the first row of a shop creates its Group, and later rows
    	// of the same shop are appended to that Group.
    	Map<String,Group> mapGrou = new HashMap<String,Group>();
    	/**
    	 * 商家列表
    	 */
        listInfo = new ArrayList<Group>();
        
        try {
        	// Only the current member's rows with a quantity above zero are loaded, so rows whose
        	// quantity has dropped to zero stay in the table but are never shown.
        	List<AppCartProducts> list = AppCore.getInstance().getDbUtils().findAll(Selector.from(AppCartProducts.class)
        			.where("product_count", ">", 0)
        			.and("memberNo","=",AppCore.getInstance().getCurrentMember().getMemberNo()));
        	if(list != null){
        		for (AppCartProducts cart : list) {
        			if(mapGrou.get(cart.getShopNo()) == null){
        				Group info = new Group();
        				List<Object> cartProduct = new ArrayList<Object>();
        				info.setmGroupName(cart.getShopName());
        				info.setmGroupItems(cartProduct);
        				mapGrou.put(cart.getShopNo(),info);
        			}
        			mapGrou.get(cart.getShopNo()).mGroupItems.add(cart);
        			/*
        			 * 重新初始化数据库
        			 */
        			initChangeCart(cart,false);
				}
        		// Groups are added in HashMap iteration order, so this first build is unsorted;
        		// the rebuild in onResume produces the sorted order.
        		Iterator<Group> iterator = mapGrou.values().iterator();
        		while (iterator.hasNext()){
        			Group group2 = iterator.next();
        			listInfo.add(group2);
        		}
        		//初始化ExpandableListAdapter
        		adapter = new ExpandableListAdapter(this,listInfo,3);
        		//初始化expandablelistView工具类
        		expandableListViewUtils = new ExpandableListViewUtils();
        		// Returning false leaves child clicks to the list's default handling.
        		expandableListViewUtils.initExpandableListView(CartActivity.this,adapter,new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
							return false;
					}
				});
        	}else{
        		// A null result from the query counts as an empty cart.
        		AppCore.getInstance().setCart_num(0);
        	}
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds listInfo and openList from the database. The totals are reset first because every
	 * row passes through initChangeCart again, and that method adds to them; without the reset the
	 * counts would grow with every refresh.
	 */
	private void notifyDataSetChanged(){
    	Map<String,Group> mapGrou = new HashMap<String,Group>();
    	Map<String, Object> mapGrouSort = new HashMap<String, Object>();
        AppCore.getInstance().setCart_num(0);
        cart_money.setText("0.00");
    	/**
    	 * 商家列表
    	 */
    	listInfo.clear();
    	openList.clear();
        try {
        	List<AppCartProducts> list = AppCore.getInstance().getDbUtils().findAll(Selector.from(AppCartProducts.class)
        			.where("product_count", ">", 0)
        			.and("memberNo","=",AppCore.getInstance().getCurrentMember().getMemberNo()));
        	if(list != null){
            	for (AppCartProducts cart : list) {
            		LogUtils.i(cart.toString());
            		if(mapGrou.get(cart.getShopNo()) == null){
                		Group info = new Group();
                		List<Object> cartProduct = new ArrayList<Object>();
                		info.setmGroupName(cart.getShopName());
                		info.setmGroupItems(cartProduct);
                		mapGrou.put(cart.getShopNo(),info);
                		//将商家存入Map进行排序
                		mapGrouSort.put(MapSortUtils.getMapSortUtils().key(cart.getCreateTime(), mapGrou.size()), cart.getShopNo());
            		}
            		mapGrou.get(cart.getShopNo()).mGroupItems.add(cart);
            		/*
            		 * 重新初始化数据库
            		 */
            		initChangeCart(cart,false);
            	}
            	if(mapGrou.size() > 0){
            		// Groups are emitted in the descending key order returned by sortMapByKeyDesc,
            		// and each shop number read from it fetches its Group.
            		Map<String, Object> newMapGrouSort = MapSortUtils.getMapSortUtils().sortMapByKeyDesc(mapGrouSort);
            		Iterator<Object> iterator1 = newMapGrouSort.values().iterator();
            		while (iterator1.hasNext()){
            			Group group2 = mapGrou.get((String) iterator1.next());
                		ArrayList<Boolean> flag = new ArrayList<Boolean> ();
                		boolean isOpen = false;
                		/**
                		 * 判断商家下商品是否全部选中，以及是否有展开的商品
                		 */
                		for (Object object : group2.mGroupItems) {
                			// flag holds the distinct check states in the group. Two checked items
                			// give [true] and the group is checked; one checked and one unchecked
                			// give [true, false] and it is not; all unchecked give [false] and it
                			// is not.
                			if(!flag.contains(((AppCartProducts)object).isCheck())){
                				flag.add(((AppCartProducts)object).isCheck());
                			}
                			// A single open item is enough to mark the whole group open.
                			if(((AppCartProducts)object).isGroupIsOpen()){
                				isOpen = true;
                			}
    					}
                		if(flag.size() == 1 && flag.get(0)){
                			group2.setCheck(true);
                		}else{
                			group2.setCheck(false);
                		}
                		group2.setOpen(isOpen);
            			listInfo.add(group2);
            			if(group2.isOpen){
            				// The position is read after the add, so size - 1 is this group's
            				// index; for example, the third group added records 2.
            				openList.add(listInfo.size() - 1);
            			}
    				}
            	}
            	// Passing true also expands every group recorded in openList.
            	adapteNotifyDataSetChanged(true);
        	}else{
        		AppCore.getInstance().setCart_num(0);
        	}
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The count is zeroed before the rebuild because initChangeCart accumulates into it.
		// initCartNum then applies the final counters, and changeMainCartNum updates the main
		// screen.
		AppCore.getInstance().setCart_num(0);
		select_cart_num = 0;
		notifyDataSetChanged();
		initCartNum();
		/**
		 * 设置主页面购物车右上角数量
		 */
		changeMainCartNum();
	}
	/**
	 * 重新初始化购物车已选中商品数量及金额
	 */
	public void initCartNum() {
		/**
		 * 修改购物车右上角数量及购物车图标
		 */
		if(AppCore.getInstance().getCart_num() == 0){
			/**
			 * 购物车没数据
			 */
			cart_ly.setVisibility(View.GONE);
			cart_bottom.setVisibility(View.GONE);
		}else{
			cart_ly.setVisibility(View.VISIBLE);
			cart_bottom.setVisibility(View.VISIBLE);
		}
		// With nothing selected, the badge is hidden and the checkout button is disabled and shown
		// with its off background.
		if(select_cart_num == 0){
			cart_num.setVisibility(View.GONE);
			cart_money.setText("0.00");
			btn_next.setEnabled(false);
			btn_next.setBackgroundResource(R.drawable.cart_button_off);
		}else{
			cart_num.setVisibility(View.VISIBLE);
			cart_num.setText(select_cart_num + "");
			btn_next.setEnabled(true);
			btn_next.setBackgroundResource(R.drawable.cart_button_on);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.i("onTouchEvent===" + event.getX() + "====" + event.getY());
		return super.onTouchEvent(event);
	}
	private long touchTime = 0;
	/**
	 * Window in milliseconds for the second back press.
	 */
	private long waitTime = 2000;
	/**
	 * 连续点击两次返回退出系统
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at time t shows the toast and stores t. A second press at t+1500 is
			// within 2000 and exits the app, while one at t+2500 shows the toast again and
			// restarts the window.
			if ((currentTime - touchTime) > waitTime) {
				AppCommonMethod.toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void apiMessage(int what) {
		
	}
	/**
	 * 更新本地购物车数据，并重新计算已选中数量及金额
	 * @param isAdd 未选中时为true则从已选中数量及金额中扣除
	 */
	public void initChangeCart(AppCartProducts appCartProducts,boolean isAdd) {
		// Writes the row back to the database, ignoring any failure, and adds its quantity to the
		// app-wide count whether or not the row is checked.
		try {
			AppCore.getInstance().getDbUtils().update(appCartProducts);
		} catch (Exception e) {
		}
		AppCore.getInstance().setCart_num(AppCore.getInstance().getCart_num() + appCartProducts.getProduct_count());
		// A checked row adds its quantity to the badge and quantity × original price to the money
		// label; for example, 10.00 with 2 units at 3.5 becomes 17.0 before formatting. An
		// unchecked row changes the selection only when isAdd is true, and then it subtracts the
		// same amounts. Rebuilds pass false, so there unchecked rows count only toward the total.
		if(appCartProducts.isCheck()){
			/**
			 * 修改购物车右上角数量及购物车图标
			 */
			select_cart_num += appCartProducts.getProduct_count();
			cart_num.setText((Integer.valueOf(cart_num.getText().toString()) + appCartProducts.getProduct_count())+"");
			cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString()) + (appCartProducts.getProduct_count() * Double.valueOf(appCartProducts.getOriginalPrice()))) + ""));
		}else if(isAdd){
			/**
			 * 商家未选中，重新计算显示在购物车最上方
			 */
			select_cart_num -= appCartProducts.getProduct_count();
			cart_num.setText((Integer.valueOf(cart_num.getText().toString()) - appCartProducts.getProduct_count())+"");
			cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString()) - appCartProducts.getProduct_count() * Double.valueOf(appCartProducts.getOriginalPrice())) + ""));
		}
		// Refreshes the list without re-expanding groups.
		initCartNum();
		adapteNotifyDataSetChanged();
	}
	public void adapteNotifyDataSetChanged(){
		adapteNotifyDataSetChanged(false);
	}
	/**
	 * Creates the adapter and its list wiring on first need, for example when initView got no row
	 * list, and then refreshes it. With isExpentNotify true it also expands each group position
	 * saved in openList.
	 */
	public void adapteNotifyDataSetChanged(boolean isExpentNotify){
		if(adapter == null){
			//初始化ExpandableListAdapter
    		adapter = new ExpandableListAdapter(CartActivity.this,listInfo,3);
    		//初始化expandablelistView工具类
    		expandableListViewUtils = new ExpandableListViewUtils();
    		expandableListViewUtils.initExpandableListView(CartActivity.this,adapter,new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {
						return false;
				}
			});
		}
		LogUtils.i(adapter+"");
		if(adapter!=null){
			adapter.notifyDataSetChanged();
    		if(isExpentNotify){
    			if(adapter.mGroups != null && adapter.mGroups.size() > 0){
    				for (Integer expentGroupPosition : openList) {
    					group_list_view.expandGroupWithAnimation(expentGroupPosition);
					}
    			}
    		}
		}
	}
	/**
	 * Applies a one-unit change to a row that already holds its new quantity: isAdd true means +1,
	 * false means -1. The database write comes first. The selection and money labels move only for
	 * checked rows, while the app-wide count always moves. Any exception silently skips the rest
	 * of the try block.
	 */
	public void changeCart(AppCartProducts appCartProducts,int currentGroupPosition,
			int currentChildPosition,boolean isAdd) {
		try {
			AppCore.getInstance().getDbUtils().update(appCartProducts);
			if(appCartProducts.isCheck()){
				if(isAdd){
					/**
					 * 修改购物车右上角数量及购物车图标
					 */
					select_cart_num += 1;
					cart_num.setText((Integer.valueOf(cart_num.getText().toString()) + 1) + "");
					cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString()) + Double.valueOf(appCartProducts.getOriginalPrice())) + ""));
				}else{
					/**
					 * 商家未选中，重新计算显示在购物车最上方
					 */
					select_cart_num -= 1;
					cart_num.setText((Integer.valueOf(cart_num.getText().toString()) - 1) + "");
					cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString()) - Double.valueOf(appCartProducts.getOriginalPrice())) + ""));
				}
			}
			if(isAdd)
				AppCore.getInstance().setCart_num(AppCore.getInstance().getCart_num() + 1);
			else
				AppCore.getInstance().setCart_num(AppCore.getInstance().getCart_num() - 1);
			// At zero the child is removed before the group size is checked, so removing a shop's
			// last item also removes its group. The positions index into the adapter's groups.
			if(appCartProducts.getProduct_count() == 0){
				adapter.mGroups.get(currentGroupPosition).mGroupItems.remove(currentChildPosition);
				if(adapter.mGroups.get(currentGroupPosition).mGroupItems.size()<=0){
					adapter.mGroups.remove(currentGroupPosition);
				}
				adapteNotifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		// Runs even when the try block failed, so the view reflects whatever counters were
		// reached.
		initCartNum();
		/**
		 * 设置主页面购物车右上角数量
		 */
		changeMainCartNum();
	}
	/**
	 * Applies the same header and footer visibility rule as initCartNum, then asks the main screen
	 * to update its tab at index 2.
	 */
	private void changeMainCartNum() {
		if(mainActivity == null)
			mainActivity = (MainActivity) AppManager.getInstance().getActivityByClass(MainActivity.class);
		if(AppCore.getInstance().getCart_num() == 0){
			/**
			 * 购物车没数据
			 */
			cart_ly.setVisibility(View.GONE);
			cart_bottom.setVisibility(View.GONE);
		}else{
			cart_ly.setVisibility(View.VISIBLE);
			cart_bottom.setVisibility(View.VISIBLE);
		}
		mainActivity.changeRadioButtonBg(2);
	}
}
