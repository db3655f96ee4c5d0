/*
 * Fills ListView rows from AppAreaInfo records for picking a city or an area. The isCity flag
 * decides whether a row shows the city name or the area name. It also decides whether the row
 * counts as selected by comparing against the shared static selection on HomeAddressMainActivity.
 * Selected or clicked rows get a highlight background and all others get white; img_flag shows or
 * hides the arrow image on every row alike.
 */
package com.belriria.huishenghuo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.activity.HomeAddressMainActivity;
import com.belriria.huishenghuo.bean.http_response.AppAreaInfo;

import java.util.List;

public class SimpleListViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	
	private List<AppAreaInfo> view_datas;
	/**
	 * When true, every row shows the right-hand image; when false, it is removed from layout with
	 * GONE.
	 */
	private boolean img_flag;
	/**
	 * Chooses city mode, which matches by city name, or area mode, which matches by area id.
	 */
	private boolean isCity;
	
	public SimpleListViewAdapter(Context context, List<AppAreaInfo> datas, boolean img_flag, boolean isCity){
		inflater = LayoutInflater.from(context);
		this.view_datas = datas;
		this.img_flag = img_flag;
		this.isCity = isCity;
	}

	@Override
	public int getCount() {
		return view_datas.size();
	}

	@Override
	public Object getItem(int position) {
		return view_datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.app_item_simple_list_view, null);
			holder = new  ListViewHolder();
			holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
			holder.group_right_img = (ImageView) convertView.findViewById(R.id.group_right_img);
			holder.group_layout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
			convertView.setTag(holder);
		}else{
			holder = (ListViewHolder) convertView.getTag();
		}
		AppAreaInfo listMenu = view_datas.get(position);
		// Both branches set the background every time, because a recycled row may still carry the
		// highlight from the record it showed before.
		if(isCity){
			holder.group_title.setText(listMenu.getCity());
			// A city row is highlighted if its name equals the city stored on
			// HomeAddressMainActivity, or if the record itself is flagged as clicked; a null
			// stored city leaves only the clicked flag.
			if((HomeAddressMainActivity.select_city != null && HomeAddressMainActivity.select_city.equals(listMenu.getCity())) || listMenu.isClick()){
				holder.group_layout.setBackgroundColor(Color.parseColor("#f3e827"));
			}else{
				holder.group_layout.setBackgroundColor(Color.WHITE);
			}
		}else{
			holder.group_title.setText(listMenu.getName());
			// An area row is highlighted by id instead of name: it lights up when its id equals
			// the stored area id, or when the record is flagged as clicked.
			if(HomeAddressMainActivity.select_aAreaInfo_id == listMenu.getId() || listMenu.isClick()){
				holder.group_layout.setBackgroundColor(Color.parseColor("#f3e827"));
			}else{
				holder.group_layout.setBackgroundColor(Color.WHITE);
			}
		}
		if(img_flag){
			holder.group_right_img.setVisibility(View.VISIBLE);
		}else{
			holder.group_right_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ListViewHolder{
		TextView group_title;
		ImageView group_right_img;
		RelativeLayout group_layout;
		RelativeLayout lyout;
	}

}
