/*
 * Caches the views of one child row as public fields, grouped by name prefix for the cart,
 * business detail and business list layouts: item images and check marks, name, price and unit
 * texts, remove and add buttons, a scaling count text and round images. One holder type thus
 * serves every child layout, and a screen reads only the fields whose prefix matches its own
 * layout.
 */
package com.belriria.huishenghuo.group;

import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.huishenghuo.widgets.AutoScaleTextView;
import com.belriria.huishenghuo.widgets.CircleImageView;
import com.belriria.huishenghuo.widgets.FButton;

public class GroupItemHolder {
	public ImageView cart_group_item_img, business_detail_group_item_img,
			business_detail_group_item_check, cart_group_item_check;
	public CircleImageView Group_Item_Img;
	public TextView cart_group_item_name, cart_group_item_money,
			cart_group_item_dw, business_detail_group_item_name,
			business_detail_group_item_money, business_detail_group_item_dw,
			business_group_item_title, business_group_item_content,
			business_name;
	public FButton cart_group_item_remove, cart_group_item_add,
			business_detail_group_item_remove,
			business_detail_group_item_add;
	public AutoScaleTextView cart_group_item_cart_num, business_detail_group_item_cart_num;
	public CircleImageView business_group_item_img;
}
