/*
 * Feeds an animated expandable list from a list of Group objects, drawing headers and rows in one
 * of four modes chosen by flag: shop groups with shop rows, product groups with quantity steppers,
 * cart groups with check boxes and steppers, and order groups whose last row shows the address,
 * the total and a receive button. For modes 1 to 3, getGroupView and getRealChildView inflate a
 * layout the first time, cache the looked-up views in a GroupHolder or GroupItemHolder tag, and
 * then bind data from mGroups. Mode 4 headers follow the same pattern, but mode 4 rows are
 * inflated again on every call. Click handlers change the shared Group and item objects in place
 * and then call the hosting activity, cast from mContext by mode, so the adapter must be built
 * with the matching activity. A HolderClickListener, set through SetOnSetHolderClickListener,
 * receives the product image and its window position after quantity or check changes.
 */
package com.belriria.huishenghuo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.activity.BusinessDetailActivity;
import com.belriria.huishenghuo.activity.CartActivity;
import com.belriria.huishenghuo.activity.MyOrderMainActivity;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.enums.OrderStatus;
import com.belriria.huishenghuo.bean.http_response.AppCartProducts;
import com.belriria.huishenghuo.bean.http_response.AppOrder;
import com.belriria.huishenghuo.bean.http_response.AppProductInfo;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.bean.http_response.AppShopInfo;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.group.GroupHolder;
import com.belriria.huishenghuo.group.GroupItemHolder;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.widgets.AnimatedExpandableListView;
import com.belriria.huishenghuo.widgets.AutoScaleTextView;
import com.belriria.huishenghuo.widgets.CircleImageView;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Every layout here is inflated with a null parent, so the lint warning for that is suppressed for
 * the whole class.
 */
@SuppressLint("InflateParams")
public class ExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Click handlers cast this to BusinessDetailActivity in mode 2 and to CartActivity in mode 3,
	 * so it must be that activity, not an application context.
	 */
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the owner makes show up on the next redraw; each
	 * Group's mGroupItems holds AppShopInfo, AppProductInfo, AppCartProducts or AppOrder objects
	 * depending on flag.
	 */
	public List<Group> mGroups;
	
	/**
	 * Optional; while it is null, quantity and check clicks skip the image-position callback.
	 */
	private HolderClickListener mHolderClickListener;
	
	/**
	 * Drives every switch below: layout choice, holder fields and bindings; values outside 1 to 4
	 * match no case.
	 */
	public int flag = 0;							//1 业务列表  2 商家列表  3 购物车列表  4 订单列表
	
	/**
	 * Receives the clicked product's image drawable, its window coordinates as a two-element
	 * array, and true for an add or check or false for a remove or uncheck.
	 */
	public interface HolderClickListener{
		void onHolderClick(Drawable drawable, int[] start_location, boolean add);
	}
	
	/**
	 * flag must agree with both the context activity and the item type stored in the groups,
	 * because the bind code casts both without checks.
	 */
	public ExpandableListAdapter(Context context, List<Group> groups, int flag)
	{
		this.mContext = context;
		this.mGroups = groups;
		this.flag = flag;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	/**
	 * Ids are just positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int id) {
		return id;
	}

	/**
	 * Size of the group's item list; an empty group gives zero and so has no child rows.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).mGroupItems.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).mGroupItems.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every row is selectable, so the list's own child click handling still works in all modes.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 组
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled header only has the holder fields for the mode it was built in, so recycling
		// relies on flag staying the same for the adapter's life.
		GroupHolder holder = null;
		if(convertView == null)
		{
			holder = new GroupHolder();
			// Mode 4 headers use the order layout with date and number fields; all other modes
			// share app_group and differ only in which holder fields are filled.
			if(flag == 4){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_group_item, null);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.app_group, null);
			}
			
			
			
			switch (flag) {
			case 1://业务列表
				//组头像
				holder.business_group_img = (ImageView) convertView.findViewById(R.id.group_img);
				//组名称
				holder.business_group_name = (TextView) convertView.findViewById(R.id.group_name);
				//组右箭头
				holder.business_group_jt_img = (ImageView) convertView.findViewById(R.id.group_jt_img);
				//组头布局
				holder.business_group_bg = (RelativeLayout) convertView.findViewById(R.id.group_layout);

				break;

			case 2://商家列表
				//组名称
				holder.business_detail_group_name = (TextView) convertView.findViewById(R.id.group_name);
				//组右箭头
				holder.business_detail_group_jt_img = (ImageView) convertView.findViewById(R.id.group_jt_img);
				//组头布局
				holder.business_detail_group_bg = (RelativeLayout) convertView.findViewById(R.id.group_layout);
				break;
				
			case 3://购物车列表
				//组选择按钮
				holder.cart_group_check = (ImageView) convertView.findViewById(R.id.group_check);
				//组名称
				holder.cart_group_name = (TextView) convertView.findViewById(R.id.group_name);
				//组右箭头
				holder.cart_group_jt_img = (ImageView) convertView.findViewById(R.id.group_jt_img);
				//组头布局
				holder.cart_group_bg = (RelativeLayout) convertView.findViewById(R.id.group_layout);
				
				break;
				
			case 4://订单列表
				//组右箭头
				holder.my_order_group_jt_img = (ImageView) convertView.findViewById(R.id.group_jt_img);
				holder.my_order_group_bg = (RelativeLayout) convertView.findViewById(R.id.group_layout);
				holder.my_order_group_order_date = (TextView) convertView.findViewById(R.id.order_date);
				holder.my_order_group_order_no = (TextView) convertView.findViewById(R.id.order_no);
				
				break;

			default:
				break;
			}
			
			// Storing the holder lets later calls for a recycled view skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else
		{
			holder = (GroupHolder) convertView.getTag();
		}
		
		switch (flag) {
		case 1://业务列表--添加店铺logo
			//组头像
			holder.business_group_img.setVisibility(View.VISIBLE);
			// The group image is a drawable resource id read through the image loader; the name
			// gets the item count appended, so a group named Food with 3 shops shows 'Food  (3)'.
			holder.business_group_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, mGroups.get(groupPosition).mGroupImg));
			//组名称
			holder.business_group_name.setText(mGroups.get(groupPosition).mGroupName+"  ("+mGroups.get(groupPosition).getmGroupItems().size()+")");
			break;

		case 2://商家列表
			//组名称
			holder.business_detail_group_name.setText(mGroups.get(groupPosition).mGroupName+"  ("+mGroups.get(groupPosition).getmGroupItems().size()+")");
			break;
			
		case 3://购物车列表
			//组选择按钮
			holder.cart_group_check.setVisibility(View.VISIBLE);
			//组名称
			holder.cart_group_name.setText(mGroups.get(groupPosition).mGroupName);
			
			// The check image mirrors the Group's own check flag, so it is redrawn correctly after
			// item clicks change that flag.
			final Group group_i = (Group) getGroup(groupPosition);
    		if(group_i.isCheck()){
    			holder.cart_group_check.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_on));
    		}else{
    			holder.cart_group_check.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_off));
    		}
    		
    		// Toggles the whole group: the group flag flips first, then each item whose check
    		// differs from the new group state is switched to match and reported to
    		// CartActivity.initChangeCart, so items already in that state are not reported again.
    		// With three items, one checked, checking the group switches and reports only the
    		// other two.
    		holder.cart_group_check.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				Group group = (Group) getGroup(groupPosition);
    				List<Object> groupItems = group.getmGroupItems();
    				if(group.isCheck()){
    					group.setCheck(false);
    					
    					((ImageView)view).setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_off));
    				}else{
    					group.setCheck(true);
    					((ImageView)view).setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_on));
    				}
    				for(Object groupItem : groupItems){
    					AppCartProducts cartProduct = (AppCartProducts) groupItem;
    					if(group.isCheck){
    						if(!cartProduct.isCheck()){
        						if(mContext!=null){
        							cartProduct.setCheck(true);
        							((CartActivity)mContext).initChangeCart(cartProduct, true);
        						}
        					}
    					}else{
    						if(cartProduct.isCheck()){
        						cartProduct.setCheck(false);
        						if(mContext!=null){
        							((CartActivity)mContext).initChangeCart(cartProduct, true);
        						}
        					}
    					}
    					
    				}
    			}
    		});
    		
			break;
			
		case 4://订单列表
			// Order headers show the group's date and, in the name slot, the order number.
			holder.my_order_group_order_date.setText(((Group) getGroup(groupPosition)).getmGroupDate());
			holder.my_order_group_order_no.setText(((Group) getGroup(groupPosition)).getmGroupName());
			break;

		default:
			break;
		}
		
		// Styling follows the Group's own isOpen flag, not the isExpanded argument, so whatever
		// expands or collapses groups must keep isOpen in step for the arrow and colors to change.
		if(!((Group) getGroup(groupPosition)).isOpen()){
			// Closed look: white background, closed arrow (the next arrow in mode 4) and dark grey
			// name text.
			switch (flag) {
			case 1://业务列表
				holder.business_group_bg.setBackgroundResource(R.color.white);
				holder.business_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_close));
				holder.business_group_name.setTextColor(Color.parseColor("#434343"));
				break;

			case 2://商家列表
				holder.business_detail_group_bg.setBackgroundResource(R.color.white);
				holder.business_detail_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_close));
				holder.business_detail_group_name.setTextColor(Color.parseColor("#434343"));
				break;
				
			case 3://购物车列表
				holder.cart_group_bg.setBackgroundResource(R.color.white);
				holder.cart_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_close));
				holder.cart_group_name.setTextColor(Color.parseColor("#434343"));
				break;
				
			case 4://订单列表
				holder.my_order_group_bg.setBackgroundResource(R.color.white);
				holder.my_order_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.order_next));
				
				break;

			default:
				break;
			}
			
		}else{
			// Open look: highlight background, open arrow and pink name text; mode 4 headers have
			// no name to recolor.
			switch (flag) {
			case 1://业务列表
				holder.business_group_bg.setBackgroundResource(R.color.item_selected_color);
				holder.business_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_open));
				holder.business_group_name.setTextColor(Color.parseColor("#E8436C"));
				break;

			case 2://商家列表
				holder.business_detail_group_bg.setBackgroundResource(R.color.item_selected_color);
				holder.business_detail_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_open));
				holder.business_detail_group_name.setTextColor(Color.parseColor("#E8436C"));
				break;
				
				
			case 3://购物车列表
				holder.cart_group_bg.setBackgroundResource(R.color.item_selected_color);
				holder.cart_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_open));
				holder.cart_group_name.setTextColor(Color.parseColor("#E8436C"));
				break;
				
			case 4://订单列表
				holder.my_order_group_bg.setBackgroundResource(R.color.item_selected_color);
				holder.my_order_group_jt_img.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.group_bg_open));
				break;

			default:
				break;
			}
		}
		
		return convertView;
		
	}

	

	/**
	 * Html.fromHtml with only a string argument is the deprecated form, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getRealChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupItemHolder groupItemHolder = null;
		// Modes 2 and 3 inflate the same business_detail_group_item layout but fill different
		// holder fields, which keeps their bind code apart below.
		if(convertView == null)
		{
			groupItemHolder = new GroupItemHolder();
			
			switch (flag) {
			case 1://业务列表
				convertView = LayoutInflater.from(mContext).inflate(R.layout.app_group_item, null);
				//组中商家图片
				groupItemHolder.business_group_item_img = (CircleImageView) convertView.findViewById(R.id.group_item_img);
				//组中商家名称
				groupItemHolder.business_group_item_title = (TextView) convertView.findViewById(R.id.group_item_title);
				//组中商家描述
				groupItemHolder.business_group_item_content = (TextView) convertView.findViewById(R.id.group_item_content);
				break;

			case 2://商家列表
				convertView = LayoutInflater.from(mContext).inflate(R.layout.business_detail_group_item, null);
				//组中商品选择按钮
				groupItemHolder.business_detail_group_item_check = (ImageView) convertView.findViewById(R.id.group_item_check);
				//组中商品图片
				groupItemHolder.business_detail_group_item_img = (ImageView) convertView.findViewById(R.id.group_item_img);
				//组中商品名称
				groupItemHolder.business_detail_group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
				//组中商品金额
				groupItemHolder.business_detail_group_item_money = (TextView) convertView.findViewById(R.id.group_item_money);
				//组中商品单位
				groupItemHolder.business_detail_group_item_dw = (TextView) convertView.findViewById(R.id.group_item_dw);
				//减号按钮
				groupItemHolder.business_detail_group_item_remove = (FButton) convertView.findViewById(R.id.group_item_remove);
				groupItemHolder.business_detail_group_item_cart_num = (AutoScaleTextView) convertView.findViewById(R.id.group_item_cart_num);
				groupItemHolder.business_detail_group_item_add = (FButton) convertView.findViewById(R.id.group_item_add);
				
				
				break;
				
				
			case 3://购物车商品列表
				convertView = LayoutInflater.from(mContext).inflate(R.layout.business_detail_group_item, null);

				//组中商品选择按钮
				groupItemHolder.cart_group_item_check = (ImageView) convertView.findViewById(R.id.group_item_check);
				//组中商品图片
				groupItemHolder.cart_group_item_img = (ImageView) convertView.findViewById(R.id.group_item_img);
				//组中商品名称
				groupItemHolder.cart_group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
				//组中商品金额
				groupItemHolder.cart_group_item_money = (TextView) convertView.findViewById(R.id.group_item_money);
				//组中商品单位
				groupItemHolder.cart_group_item_dw = (TextView) convertView.findViewById(R.id.group_item_dw);
				//减号按钮
				groupItemHolder.cart_group_item_remove = (FButton) convertView.findViewById(R.id.group_item_remove);
				groupItemHolder.cart_group_item_cart_num = (AutoScaleTextView) convertView.findViewById(R.id.group_item_cart_num);
				groupItemHolder.cart_group_item_add = (FButton) convertView.findViewById(R.id.group_item_add);
				
				break;
				
			default:
				break;
			}
			// Mode 4 stores no holder, because its rows are built fresh further down.
			if(flag != 4){
				convertView.setTag(groupItemHolder);
			}
		}else
		{
			groupItemHolder = (GroupItemHolder) convertView.getTag();
		}
		
		// Each order row is inflated on every call, replacing any recycled view, because a group's
		// last child uses a different layout from the others and the list may hand back either
		// kind.
		if(flag == 4){
			final AppOrder order = (AppOrder) getChild(groupPosition, childPosition);
			// Only the last child is drawn as the summary row, using that item's address, real
			// amount and state; it is not drawn as a product row.
			if (isLastChild) {// 订单总价和收货地址
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_group_list_last_item, null);
				
				TextView address = (TextView) convertView.findViewById(R.id.order_address);
				TextView price = (TextView) convertView.findViewById(R.id.price);
				
				FButton btn_completeOrder = (FButton) convertView.findViewById(R.id.btn_completeOrder);
				
				address.setText("收货地址: "+((AppOrder) getChild(groupPosition, childPosition)).getAddress());
				// The total is rendered as HTML so the amount shows in the accent color; an amount
				// of 25.5 shows as 25.5元 with the number and unit colored.
				price.setText(Html.fromHtml("订单总价: <font size=\"3\" color=\"#e8426d\">" + ((AppOrder) getChild(groupPosition, childPosition)).getOrderRealAmt() + "元</font>"));
				// The receive button is shown only when the state string equals
				// OrderStatus.SENDING's name; every other state hides it.
				if(OrderStatus.SENDING.toString().equals(order.getOrderState())){
					btn_completeOrder.setVisibility(View.VISIBLE);
					btn_completeOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// In this dialog the positive button, labelled cancel, only
								// dismisses; the negative button, labelled confirm, sends the
								// request.
								AlertDialog callMobileDialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).setMessage("确认要确认收货?")
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.setNegativeButton("确认", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The order screen is looked up from the app's
												// activity registry rather than cast from mContext;
												// it is used for session logout, the progress dialog
												// and switching to fragment 2 after success.
												final MyOrderMainActivity myOrderMainActivity = (MyOrderMainActivity)AppManager.getInstance().getActivityByClass(MyOrderMainActivity.class);
												RequestParams params = new RequestParams();
												// Sends the current member's token and the id of the
												// order in this summary row as query parameters.
												params.addQueryStringParameter("token",AppCore.getInstance().getCurrentMember().getToken());
												params.addQueryStringParameter("id", order.getId());
												ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/member/order/completeOrder", params,
														new IOAuthCallBack() {
													@Override
													public void getIOAuthCallBack(AppResponse appResponse) {
														// Every branch hides the progress dialog first:
														// INVALID logs the session out, SUCCESS toasts and
														// shows fragment 2 of the order screen, and any
														// other status toasts the server message.
														if(appResponse.getStatus() == AppResponseCode.INVALID){
															AppCore.getInstance().progressDialogHide();
															AppCore.getInstance().appSessionErrorLogout(myOrderMainActivity);
														}else if(appResponse.getStatus() == AppResponseCode.SUCCESS){
															AppCore.getInstance().progressDialogHide();
															AppCommonMethod.toast("确认收货成功");
															myOrderMainActivity.setShowFragment(2);
															
														}else{
															AppCore.getInstance().progressDialogHide();
															AppCommonMethod.toast(appResponse.getMsg());
														}
													}
												});
												// The progress dialog is shown right after the
												// request is started, and each callback branch hides
												// it again.
												AppCore.getInstance().submitProgressDialogShow(myOrderMainActivity);
											}
										}).create();
								callMobileDialog.setCancelable(true);
								callMobileDialog.show();
								
							} catch (Exception e) {
								// Covers failures while building or showing the dialog: any
								// progress dialog is hidden and a retry message is toasted.
								AppCore.getInstance().progressDialogHide();
								AppCommonMethod.toast("确认收货发生异常,请稍后重试");
							}
						}
					});
				}else{
					btn_completeOrder.setVisibility(View.GONE);
				}
			} else {
				// Non-last children are product rows showing the item's image, name, unit, count
				// and unit price.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_group_list_item, null);
				
				ImageView product_img = (ImageView) convertView.findViewById(R.id.product_img);
				TextView product_name = (TextView) convertView.findViewById(R.id.product_name);
				TextView product_dw = (TextView) convertView.findViewById(R.id.product_dw);
				TextView product_size = (TextView) convertView.findViewById(R.id.product_size);
				TextView product_money = (TextView) convertView.findViewById(R.id.product_money);
				
				AppCore.getInstance().getImageLoader().display(
						product_img, order.getImagesPath(), R.drawable.product_img_default);
				product_name.setText(order.getProductName());
				// The unit gets a slash prefix and the count an X prefix, so a unit of box and a
				// count of 2 show '/box' and 'X2'.
				product_dw.setText("/"+order.getUnits());
				product_size.setText("X"+order.getProductCount());
				product_money.setText(order.getOriginalPrice()+"元");
			}
		}
		
		// This switch binds data for modes 1 to 3; mode 4 was fully handled above and falls to
		// default.
		switch (flag) {
		// Shop rows show the logo through the image loader with the default placeholder, then the
		// shop name and introduction.
		case 1://业务列表
			
			//商家图片
			AppCore.getInstance().getImageLoader().display(groupItemHolder.business_group_item_img, 
					((AppShopInfo)getChild(groupPosition, childPosition)).getLogoPath(), R.drawable.product_img_default);
			//商家名称
			groupItemHolder.business_group_item_title.setText(((AppShopInfo)getChild(groupPosition, childPosition)).getShopName());
			//商家描述
			groupItemHolder.business_group_item_content.setText(((AppShopInfo)getChild(groupPosition, childPosition)).getIntroduce());
			
			break;

		case 2://商家详情列表
			{
				//商品图片
				
				final AppProductInfo productInfo = (AppProductInfo) getChild(groupPosition, childPosition);
				
				AppCore.getInstance().getImageLoader().display(groupItemHolder.business_detail_group_item_img, 
						productInfo.getImagesPath(), R.drawable.product_img_default);
				//商品名称
				groupItemHolder.business_detail_group_item_name.setText(productInfo.getProductName());
				//商品金额
				groupItemHolder.business_detail_group_item_money.setText(productInfo.getOriginalPrice()+"元");
				groupItemHolder.business_detail_group_item_dw.setText("/"+productInfo.getUnits());
				
				//商品数
				if(productInfo.getProduct_count() > 0){
					groupItemHolder.business_detail_group_item_cart_num.setVisibility(View.VISIBLE);
					groupItemHolder.business_detail_group_item_remove.setVisibility(View.VISIBLE);
					groupItemHolder.business_detail_group_item_add.setVisibility(View.VISIBLE);
				}else{
					groupItemHolder.business_detail_group_item_cart_num.setVisibility(View.GONE);
					groupItemHolder.business_detail_group_item_remove.setVisibility(View.GONE);
					groupItemHolder.business_detail_group_item_add.setVisibility(View.VISIBLE);
				}
				
				// Tapping the image asks BusinessDetailActivity to show the product detail for
				// this group and child position.
				groupItemHolder.business_detail_group_item_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mContext!=null){
							((BusinessDetailActivity)mContext).showProductDetailDialog(groupPosition, childPosition);
						}
					}
				});
				
				// Final copy so the listeners can reach this row's views; the listeners are set
				// again on every bind, so a recycled row's buttons always act on the item it
				// currently shows.
				final GroupItemHolder holder = groupItemHolder;
				
				groupItemHolder.business_detail_group_item_cart_num.setText(productInfo.getProduct_count()+"");
				
				//减去商品按钮执行操作
				groupItemHolder.business_detail_group_item_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Decrement: count 3 becomes 2 and the label updates, while count 1
						// becomes 0 and the count and minus are hidden instead. The activity is
						// then told with add false, and the listener gets the image and its window
						// position.
						productInfo.setProduct_count(productInfo.getProduct_count()-1);
						
						if(productInfo.getProduct_count() == 0){
							holder.business_detail_group_item_cart_num.setVisibility(View.GONE);
							holder.business_detail_group_item_remove.setVisibility(View.GONE);
						}else{
							holder.business_detail_group_item_cart_num.setText(productInfo.getProduct_count()+"");
						}
						
						if(mContext!=null){
							((BusinessDetailActivity)mContext).changeCart(productInfo, false);
						}
						
						if (mHolderClickListener != null) {
							int[] start_location = new int[2];
							holder.business_detail_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

							Drawable drawable = holder.business_detail_group_item_img.getDrawable();
							
							mHolderClickListener.onHolderClick(drawable, start_location ,false);// 回调执行，传递该商品的图片和起始位置
						}
						
					}
				});
				
				groupItemHolder.business_detail_group_item_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Increment: starting from 0 or more, the result is at least 1, so the
						// count and minus are always made visible, then the activity and the
						// listener are told with add true.
						productInfo.setProduct_count(productInfo.getProduct_count()+1);
						
						holder.business_detail_group_item_cart_num.setText(productInfo.getProduct_count()+"");
						
						holder.business_detail_group_item_cart_num.setVisibility(View.VISIBLE);
						holder.business_detail_group_item_remove.setVisibility(View.VISIBLE);
						
						if(mContext!=null){
							((BusinessDetailActivity)mContext).changeCart(productInfo, true);
						}
						if (mHolderClickListener != null) {
							int[] start_location = new int[2];
							holder.business_detail_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

							Drawable drawable = holder.business_detail_group_item_img.getDrawable();
							
							mHolderClickListener.onHolderClick(drawable, start_location ,true);// 回调执行，传递该商品的图片和起始位置
						}
						
					}
				});
			break;
			}
			
			
		case 3://购物车列表
			{
			// Cart rows show the check box in every case, along with name, price, unit, count and
			// image.
			final AppCartProducts cartProducts = (AppCartProducts) getChild(groupPosition, childPosition);
			
			//组中商品选择按钮
			groupItemHolder.cart_group_item_check.setVisibility(View.VISIBLE);
			
			//商品名称
			groupItemHolder.cart_group_item_name.setText(cartProducts.getProductName());
			//商品金额
			groupItemHolder.cart_group_item_money.setText(cartProducts.getOriginalPrice()+"元");
			groupItemHolder.cart_group_item_dw.setText("/"+cartProducts.getUnits());
			groupItemHolder.cart_group_item_cart_num.setText(cartProducts.getProduct_count()+"");
			//商品图片
			AppCore.getInstance().getImageLoader().display(groupItemHolder.cart_group_item_img, 
					cartProducts.getImagesPath(), R.drawable.product_img_default);
			
			//商品数
			if(cartProducts.getProduct_count() > 0){
				groupItemHolder.cart_group_item_cart_num.setVisibility(View.VISIBLE);
				groupItemHolder.cart_group_item_remove.setVisibility(View.VISIBLE);
				groupItemHolder.cart_group_item_add.setVisibility(View.VISIBLE);
			}else{
				groupItemHolder.cart_group_item_cart_num.setVisibility(View.GONE);
				groupItemHolder.cart_group_item_remove.setVisibility(View.GONE);
				groupItemHolder.cart_group_item_add.setVisibility(View.VISIBLE);
			}
				
			// The check image mirrors the item's own flag, so a recycled row shows the right
			// state.
			if(cartProducts.isCheck())
				groupItemHolder.cart_group_item_check.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_on));
			else
				groupItemHolder.cart_group_item_check.setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_off));
			
			final GroupItemHolder holder = groupItemHolder;
			
			//减去商品按钮执行操作
			groupItemHolder.cart_group_item_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						
					// Same decrement as mode 2, but CartActivity.changeCart also gets the group
					// and child positions, and the image callback fires only for checked items, so
					// unchecked items change count without notifying the listener.
					cartProducts.setProduct_count(cartProducts.getProduct_count()-1);
					
					if(cartProducts.getProduct_count() == 0){
						holder.cart_group_item_cart_num.setVisibility(View.GONE);
						holder.cart_group_item_remove.setVisibility(View.GONE);
					}else{
						holder.cart_group_item_cart_num.setText(cartProducts.getProduct_count()+"");
					}
					
					if(mContext!=null){
						((CartActivity)mContext).changeCart(cartProducts, groupPosition, childPosition, false);
					}
					
					if (mHolderClickListener != null && cartProducts.isCheck()) {
						int[] start_location = new int[2];
						holder.cart_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

						Drawable drawable = holder.cart_group_item_img.getDrawable();
						
						mHolderClickListener.onHolderClick(drawable, start_location ,false);// 回调执行，传递该商品的图片和起始位置
					}
					
				}
			});
			
			groupItemHolder.cart_group_item_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Same increment as mode 2, with positions passed to CartActivity and the
					// image callback limited to checked items.
					cartProducts.setProduct_count(cartProducts.getProduct_count()+1);
						
					holder.cart_group_item_cart_num.setText(cartProducts.getProduct_count()+"");
						
					holder.cart_group_item_cart_num.setVisibility(View.VISIBLE);
					holder.cart_group_item_remove.setVisibility(View.VISIBLE);
				
					if(mContext!=null){
						((CartActivity)mContext).changeCart(cartProducts, groupPosition, childPosition, true);
					}
					
					if (mHolderClickListener != null && cartProducts.isCheck()) {
						int[] start_location = new int[2];
						holder.cart_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

						Drawable drawable = holder.cart_group_item_img.getDrawable();
						
						mHolderClickListener.onHolderClick(drawable, start_location ,true);// 回调执行，传递该商品的图片和起始位置
					}
				}
			});
			
			//组中商品选择按钮执行操作
			groupItemHolder.cart_group_item_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Toggling an item fires the image callback whenever a listener is set, true
					// for check and false for uncheck, then reports the item to initChangeCart
					// with true in both directions.
					if(cartProducts.isCheck()){
						cartProducts.setCheck(false);
						((ImageView)view).setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_off));
						if (mHolderClickListener != null) {
							int[] start_location = new int[2];
							holder.cart_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

							Drawable drawable = holder.cart_group_item_img.getDrawable();
							
							mHolderClickListener.onHolderClick(drawable, start_location ,false);// 回调执行，传递该商品的图片和起始位置
						}
					}else{
						cartProducts.setCheck(true);
						((ImageView)view).setImageBitmap(AppCore.getInstance().getImageLoader().readBitMap(mContext, R.drawable.check_on));
						if (mHolderClickListener != null) {
							int[] start_location = new int[2];
							holder.cart_group_item_img.getLocationInWindow(start_location);// 获取点击商品图片的位置

							Drawable drawable = holder.cart_group_item_img.getDrawable();
							
							mHolderClickListener.onHolderClick(drawable, start_location ,true);// 回调执行，传递该商品的图片和起始位置
						}
					}
					if(mContext!=null){
						((CartActivity)mContext).initChangeCart(cartProducts, true);
					}
					
					// 组内商品全部选中时组也选中
					List<Boolean> childIsCheck = new ArrayList<Boolean>();
					// Collects the distinct check values in the group: a single true means every
					// item is checked, so the group becomes checked, while [true,false], [false]
					// or an empty group leave it unchecked. Only the Group flag changes here; its
					// header image follows the next time getGroupView runs.
					List<Object> groupItems =  ((Group)getGroup(groupPosition)).mGroupItems;
					for(Object groupItem : groupItems){
						AppCartProducts childProducts = (AppCartProducts) groupItem;
						if(!childIsCheck.contains(childProducts.isCheck())){
							childIsCheck.add(childProducts.isCheck());
						}
					}
					if(childIsCheck.size() == 1 && childIsCheck.get(0)){
						((Group)getGroup(groupPosition)).setCheck(true);
					}else{
						((Group)getGroup(groupPosition)).setCheck(false);
					}
				}
			});
			
			break;
			}
			
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the image callbacks off.
	 */
	public void SetOnSetHolderClickListener(HolderClickListener listener) {
		mHolderClickListener = listener;
	}

}
