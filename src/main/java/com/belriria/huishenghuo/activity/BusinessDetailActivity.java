/*
 * Shows one shop's products grouped by category, lets the user pick quantities in a detail dialog,
 * and writes the picks to the local cart database. initView reads the shop from the intent extras,
 * starts the image banner and posts a product-list request. The response comes back as
 * businessDetailFlag to apiMessage, which parses the rows into retList and calls
 * notifyDataSetChanged to build the grouped list. Picked counts live on the AppProductInfo
 * objects, while the running item count and total exist only as text in cart_num and cart_money.
 * Pressing next copies every product with a positive count into the cart table and switches
 * MainActivity to fragment 2.
 */
package com.belriria.huishenghuo.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.belriria.huishenghuo.bean.http_response.AppProductInfo;
import com.belriria.huishenghuo.bean.http_response.AppResponse;
import com.belriria.huishenghuo.bean.http_response.AppResponseCode;
import com.belriria.huishenghuo.group.Group;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.utils.ApiHttpUtils;
import com.belriria.huishenghuo.utils.AppCommonMethod;
import com.belriria.huishenghuo.utils.ExpandableListViewUtils;
import com.belriria.huishenghuo.utils.IOAuthCallBack;
import com.belriria.huishenghuo.utils.MapSortUtils;
import com.belriria.huishenghuo.widgets.AutoScaleTextView;
import com.belriria.huishenghuo.widgets.FButton;
import com.belriria.huishenghuo.widgets.MyPagerGalleryView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家页面
 *
 */
@ContentView(R.layout.business_detail)
public class BusinessDetailActivity extends BaseActivity {
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_money)
	private TextView cart_money;
	@ViewInject(R.id.next)
	private TextView next;
	@ViewInject(R.id.cart_bottom)
	private RelativeLayout cart_bottom;
	/**
	 * A new dialog is built on each showProductDetailDialog call, and the image click listener
	 * there dismisses whichever dialog this field holds at click time.
	 */
	private AlertDialog productDetailDialog;// 商品详情对话框

	
	/** 图片广告位控件 */
	@ViewInject(R.id.adgallery)
	private MyPagerGalleryView adgallery;
	
	/** 图片路径数组 */
	private String[] mris;
	
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;
	
	@ViewInject(R.id.list_ly)
	private LinearLayout list_ly;

	/** 默认图片id数组 */
	private int[] imageId = { R.drawable.shop_detail_default_img};
	
	private String shopNo;
	private String shopName;
	private String shopImagePath;//多张图片之间以逗号分隔
	@ViewInject(R.id.no_date)
	private TextView no_date;
	@ViewInject(R.id.message)
	private TextView message;
	
	private List<Group> listInfo;
	private ExpandableListAdapter adapter;
	private ExpandableListViewUtils expandableListViewUtils;
	@OnClick({R.id.next})
	public void cartAddressOnClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			addCart();
			AppManager.getInstance().killActivity(BusinessDetailActivity.class);
			((MainActivity)AppManager.getInstance().getActivityByClass(MainActivity.class)).setShowFragment(2);
			break;
		}
	}
	
	/**
	 * Only products with a count above zero are written, one cart row per product for the current
	 * member.
	 */
	private void addCart(){
		for(AppProductInfo productInfo : retList){
			if(productInfo.getProduct_count()>0){
				try {
					// Looks up an existing row by product number and member; when one exists its
					// stored count is added to rather than replaced, e.g. 2 already in the cart
					// plus 3 picked here saves 5.
					AppCartProducts cartProducts = AppCore.getInstance().getDbUtils().findFirst(Selector.from(AppCartProducts.class).where("productNo", "=", productInfo.getProductNo()).and("memberNo", "=", AppCore.getInstance().getCurrentMember().getMemberNo()));
					if (null==cartProducts) {
						cartProducts = new AppCartProducts();
						//登录用户信息
						cartProducts.setMemberNo(AppCore.getInstance().getCurrentMember().getMemberNo());
					}
					//商家信息
					cartProducts.setShopNo(shopNo);
					// Shop and product fields are overwritten on every save, so an existing row
					// takes the latest name, prices and units from this list.
					cartProducts.setShopName(shopName);
					//商品信息
					cartProducts.setImagesPath(productInfo.getImagesPath());
					cartProducts.setOriginalPrice(productInfo.getOriginalPrice());
					cartProducts.setProduct_count(cartProducts.getProduct_count()+productInfo.getProduct_count());
					cartProducts.setProductName(productInfo.getProductName());
					cartProducts.setProductNo(productInfo.getProductNo());
					cartProducts.setSalesPrice(productInfo.getSalesPrice());
					cartProducts.setSmallCategoryName(productInfo.getSmallCategoryName());
					cartProducts.setSmallCategoryNo(productInfo.getSmallCategoryNo());
					cartProducts.setUnits(productInfo.getUnits());
					// 标示未结算
					cartProducts.setCheck(true);
					cartProducts.setGroupIsOpen(true);
					cartProducts.setCreateTime(System.currentTimeMillis()+"");
					
					LogUtils.i(cartProducts.toString());
					AppCore.getInstance().getDbUtils().saveOrUpdate(cartProducts);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * Message code sent from the request callback and matched in apiMessage.
	 */
	private final int businessDetailFlag = 0x00;
	private AppResponse businessDetailAppResponse;
	/**
	 * Null until the first successful response; notifyDataSetChanged and addCart iterate it.
	 */
	private List<AppProductInfo> retList;
	/**
	 * With pageNum fixed at 0 the request asks for start 0*2000 = 0 and up to 2000 products, i.e.
	 * one page holding the whole shop.
	 */
	private int pageNum=0;
	private int limit=2000;
	@Override
	protected void initHead() {
		setLeftBack();
		setTitle("");
		// Same navigation as the next button but without calling addCart, so unsaved picks are
		// dropped.
		setRightBtn(R.drawable.cart_right, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(BusinessDetailActivity.class);
				((MainActivity)AppManager.getInstance().getActivityByClass(MainActivity.class)).setShowFragment(2);
			}
		});
	}

	private void getBusinessDetailList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppCore.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("shopNo", shopNo);
		params.addQueryStringParameter("start", pageNum*limit+"");
		params.addQueryStringParameter("limit", limit+"");
		ApiHttpUtils.doPost("https://www.shop.example/huishenghuo/api/product/list", params, new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						businessDetailAppResponse = appResponse;
						// The callback only stores the response and posts a message; parsing and
						// all view changes happen in apiMessage.
						handler.sendEmptyMessage(businessDetailFlag);
					}
				});
		// The progress dialog is hidden at the end of notifyDataSetChanged, or where apiMessage
		// shows an error.
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}
	/**
	 * 组装对应的数据源进行刷新
	 */
	private void notifyDataSetChanged() {
		// Rebuilds listInfo from scratch on each call, so old groups never survive a new response.
		listInfo = new ArrayList<Group>();
		Group infogGroup = new Group();
		List<Object> groupItems = null;
		Map<String, Group> mapGrou = new HashMap<String, Group>();
		Map<String, Object> mapGrouSort = new HashMap<String, Object>();// 存储分类的排序
		for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
			AppProductInfo appProductInfo = (AppProductInfo) iterator.next();
			// Counts from the server are discarded; every product starts unselected after each
			// rebuild.
			appProductInfo.setProduct_count(0);
			// Groups are keyed by category number as a string. The first product of a category
			// creates its group and records its sort key; later products are appended. For
			// products A (cat 5), B (cat 3), C (cat 5) the result is group 5 = [A, C] and group 3
			// = [B].
			if (null == mapGrou.get(String.valueOf(appProductInfo.getSmallCategoryNo()))) {
				infogGroup = new Group();
				groupItems = new ArrayList<Object>();
				infogGroup.setmGroupName(appProductInfo.getSmallCategoryName());
				infogGroup.setmGroupItems(groupItems);
				mapGrou.put(String.valueOf(appProductInfo.getSmallCategoryNo()), infogGroup);
				// The key combines the category's sort value with the group count at creation (1
				// for the first new category, 2 for the second), and maps to the category number.
				mapGrouSort.put(MapSortUtils.getMapSortUtils().key(appProductInfo.getSmallCategorySort(), mapGrou.size()), String.valueOf(appProductInfo.getSmallCategoryNo()));
			}
			mapGrou.get(String.valueOf(appProductInfo.getSmallCategoryNo())).mGroupItems.add(appProductInfo);
		}
		if (mapGrou.size() > 0) {
			// Groups are added to listInfo in ascending key order, not in the HashMap's own
			// iteration order.
			Map<String, Object> sortMap = MapSortUtils.getMapSortUtils().sortMapByKeyAsc(mapGrouSort);
			for (Iterator iterator = sortMap.values().iterator(); iterator.hasNext();) {
				String mapGrouSortValues = (String) iterator.next();
				listInfo.add(mapGrou.get(mapGrouSortValues));
			}
		}
		adapter = new ExpandableListAdapter(this, listInfo, 2);
		if (listInfo.size() > 0) {// 分组内是否有数据
			list_ly.setVisibility(View.VISIBLE);//显示商品列表
			cart_bottom.setVisibility(View.VISIBLE);//显示购物车栏
		} else {
			list_ly.setVisibility(View.GONE);//隐藏商品列表
			cart_bottom.setVisibility(View.GONE);//隐藏购物车栏
			// With no products, the empty message depends on whether the device is online.
			if (AppCore.getInstance().isNetworkConnected()) {
				message.setText("暂无商品");
			} else {
				message.setText(getResources().getString(R.string.noNetworkConnected));
			}
		}
		expandableListViewUtils = new ExpandableListViewUtils();
		expandableListViewUtils.initExpandableListView(this, adapter,
					new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition,
								long id) {
							// Returning false leaves child clicks unconsumed.
							return false;
						}

			});
			// Reached only after a successful parse; the failure paths in apiMessage hide the
			// dialog themselves.
			AppCore.getInstance().progressDialogHide();
	}
	private void getExtraData() {
		shopNo = getIntent().getStringExtra("shopNo");
		shopName = getIntent().getStringExtra("shopName");
		shopImagePath = getIntent().getStringExtra("shopImagePath");
	}
	@Override
	protected void initView() {
		getExtraData();
		// A null or empty path leaves mris null so the banner falls back to imageId.
		if(TextUtils.isEmpty(shopImagePath)){
			mris=null;
		}else{
			mris=shopImagePath.split(",");
			LogUtils.i("shopImagePath=="+shopImagePath);
		}
		initBanner();
		setTitle(shopName);
		getBusinessDetailList();
		initCartNum();
		// The cart bar stays hidden until products arrive or changeCart shows it.
		cart_bottom.setVisibility(View.GONE);
		next.setText("放入购物车");
		cart_num.setText("0");
		cart_money.setText("0.00");
	}
	
	/**
	 * 显示商品详情对话框
	 */
	public void showProductDetailDialog(int groupPosition,int childPosition) {
		final AppProductInfo productInfo=(AppProductInfo) adapter.getChild(groupPosition, childPosition);
		// A fresh dialog per call; the previous one is not reused.
		productDetailDialog = new AlertDialog.Builder(this).create();
		productDetailDialog.show();
		Window window = productDetailDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Sizes are fractions of the screen, e.g. 1080 x 1920 gives 1080*19/20 = 1026 wide and
		// 1920*9/11 = 1570 high after integer division.
		params.width = AppCore.getInstance().getScreenWidth() * 19 / 20;
		params.height = AppCore.getInstance().getScreenHeight() * 9/11;
		productDetailDialog.getWindow().setAttributes(params);
		// Set after show() so the custom layout replaces the content AlertDialog installs when
		// first shown.
		window.setContentView(R.layout.business_product_detail);
		ImageView product_img=(ImageView) window.findViewById(R.id.product_img);
		TextView product_name=(TextView) window.findViewById(R.id.product_name);
		TextView product_money=(TextView) window.findViewById(R.id.product_money);
		TextView product_units=(TextView) window.findViewById(R.id.product_units);
		TextView product_description=(TextView) window.findViewById(R.id.product_description);
		FButton product_add=(FButton) window.findViewById(R.id.product_add);
		final FButton product_remove=(FButton) window.findViewById(R.id.product_remove);
		final TextView product_num=(TextView) window.findViewById(R.id.product_num);
		
		AppCore.getInstance().getImageLoader().display(product_img, productInfo.getImagesPath(), R.drawable.product_img_default);
		product_name.setText(productInfo.getProductName());
		product_money.setText(productInfo.getOriginalPrice()+"元");
		product_units.setText("/"+productInfo.getUnits());
		product_description.setText(productInfo.getDescription());
		// The count and the remove button are shown only for a positive count, so remove cannot be
		// pressed at zero.
		if(productInfo.getProduct_count()>0){
			product_num.setVisibility(View.VISIBLE);
			product_remove.setVisibility(View.VISIBLE);
		}else{
			product_num.setVisibility(View.GONE);
			product_remove.setVisibility(View.GONE);
		}
		product_num.setText(productInfo.getProduct_count()+"");
		product_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Decrements the shared productInfo, so the change is what addCart and the list
				// adapter see; both views hide again when the count reaches 0.
				productInfo.setProduct_count(productInfo.getProduct_count() - 1);
				if(productInfo.getProduct_count()==0){
					product_num.setVisibility(View.GONE);
					product_remove.setVisibility(View.GONE);
				}
				product_num.setText(productInfo.getProduct_count()+"");
				// Subtracts one unit price from the cart bar, then refreshes the list so its rows
				// show the new count.
				changeCart(productInfo, false);
				adapter.notifyDataSetChanged();
			}
		});
		product_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				product_num.setVisibility(View.VISIBLE);
				product_remove.setVisibility(View.VISIBLE);
				productInfo.setProduct_count(productInfo.getProduct_count() + 1);
				product_num.setText(productInfo.getProduct_count()+"");
				// Adds one unit price to the cart bar in step with the count.
				changeCart(productInfo, true);
				adapter.notifyDataSetChanged();
			}
		});
		product_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the product image closes the dialog.
				productDetailDialog.dismiss();
			}
		});
	}

	public void initBanner() {
		// An empty array is normalised to null, the same as no path at all.
		if(null == mris||mris.length<=0){
			mris=null;
		}
		adgallery.start(this, mris, imageId, 3000, ovalLayout,
				R.drawable.focused, R.drawable.normal,null,null);
		adgallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
			}
		});
	}
	/** 页面停止 */
	@Override
	public void onStop() {
		// The banner's timer is paused while the activity is not visible and resumed in onStart.
		adgallery.stopTimer();
		super.onStop();
	}

	/** 页面开始 */
	@Override
	public void onStart() {
		adgallery.startTimer();
		super.onStart();
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case businessDetailFlag:
			// INVALID logs the session out; SUCCESS parses the list; any other status hides the
			// progress dialog and shows the server's message.
			if (businessDetailAppResponse.getStatus() == AppResponseCode.INVALID) {
				AppCore.getInstance().appSessionErrorLogout(this);
			} else if (businessDetailAppResponse.getStatus() == AppResponseCode.SUCCESS) {
				try {
					// The data field is a JSON object whose "rows" array is turned by Gson into a
					// list of AppProductInfo.
					JSONObject returnBusinessDetailJsonObject = new JSONObject(businessDetailAppResponse.getData());
					Gson gson = ApiHttpUtils.getGson();
					String rowsString = returnBusinessDetailJsonObject.getJSONArray("rows").toString();
					// 通过反射TypeToken的getType()获取数据的类型,然后由Gson根据获取到集合类型
					Type type = new TypeToken<List<AppProductInfo>>() {
					}.getType();
					retList = gson.fromJson(rowsString, type);
					notifyDataSetChanged();
				} catch (Exception e) {
					// Any failure while parsing or building the list hides the progress dialog and
					// shows a generic error toast.
					e.printStackTrace();
					LogUtils.e(e.getMessage()+"");
					AppCore.getInstance().progressDialogHide();
					AppCommonMethod.toast(getResources().getString(R.string.app_exception));
				}
			}else{
				AppCore.getInstance().progressDialogHide();
				AppCommonMethod.toast(businessDetailAppResponse.getMsg());
			}
			break;
		}
	}
	private void initCartNum(){
		// Reads the count back from cart_num's text; only above zero is the count shown and next
		// enabled with the "on" background.
		if(Integer.valueOf(cart_num.getText().toString())>0){
			cart_num.setVisibility(View.VISIBLE);
			next.setEnabled(true);
			next.setBackgroundResource(R.drawable.cart_button_on);
		}else{
			cart_num.setVisibility(View.GONE);
			next.setEnabled(false);
			next.setBackgroundResource(R.drawable.cart_button_off);
		}
	}
	public void changeCart(AppProductInfo productInfo,boolean isAdd){
		// Adjusts the count by one and the total by one original price, e.g. "2" and "10.00" with
		// price "3.5" become "3" and the formatted 13.5, then re-applies the enabled state through
		// initCartNum.
		cart_bottom.setVisibility(View.VISIBLE);
		if(isAdd){
			cart_num.setText((Integer.valueOf(cart_num.getText().toString())+1)+"");
			cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString())+Double.valueOf(productInfo.getOriginalPrice()))+""));
		}else{
			cart_num.setText((Integer.valueOf(cart_num.getText().toString())-1)+"");
			cart_money.setText(AppCommonMethod.format((Double.valueOf(cart_money.getText().toString())-Double.valueOf(productInfo.getOriginalPrice()))+""));
		}
		initCartNum();
	}
}
