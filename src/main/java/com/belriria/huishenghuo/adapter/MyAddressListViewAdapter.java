/*
 * Shows each AppMemberAddress as one ListView row holding only its address text. It follows the
 * usual holder pattern: a row layout is inflated and its single TextView cached in the tag when no
 * recycled view is given, and otherwise the cached TextView is reused.
 */
package com.belriria.huishenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.bean.http_response.AppMemberAddress;

import java.util.List;

public class MyAddressListViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<AppMemberAddress> view_datas;
	
	public MyAddressListViewAdapter(Context context, List<AppMemberAddress> datas){
		inflater = LayoutInflater.from(context);
		// The list is held without copying, so later changes to it appear after
		// notifyDataSetChanged.
		this.view_datas = datas;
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
		// Position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyAddressListViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.my_address_list_item, null);
			holder = new  MyAddressListViewHolder();
			holder.my_address = (TextView) convertView.findViewById(R.id.my_address);
			convertView.setTag(holder);
		}else{
			holder = (MyAddressListViewHolder) convertView.getTag();
		}
		// Reads the record for this position afresh on every call, because a recycled row may
		// still show an earlier address.
		AppMemberAddress memberAddress = view_datas.get(position);
		holder.my_address.setText(memberAddress.getAddress());
		return convertView;
	}
	
	private class MyAddressListViewHolder{
		TextView my_address;
	}

}
