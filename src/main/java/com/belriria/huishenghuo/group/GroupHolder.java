/*
 * Caches the views of one group row as public fields, grouped by name prefix for the business,
 * business detail, cart and order layouts, so one holder type serves all of them.
 */
package com.belriria.huishenghuo.group;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GroupHolder {
	public RelativeLayout business_detail_group_bg,business_group_bg,cart_group_bg,my_order_group_bg;
	public TextView business_detail_group_name,business_group_name,cart_group_name,my_order_group_order_no,my_order_group_order_date;
	public ImageView business_detail_group_check,business_group_check,cart_group_check,cart_group_img,
			business_group_img,business_detail_group_jt_img,business_group_jt_img,cart_group_jt_img,my_order_group_jt_img
			;
}
