/*
 * Binds a list of AppDynamicInfo records to ListView rows that show a logo, title, content and
 * publish time. getView inflates the row layout only when no recycled view is passed in. It keeps
 * the row's child views in a holder stored as the view's tag, and on reuse reads them back from
 * that tag before refilling them from the record at the given position. The logo goes through the
 * image loader held by the AppCore singleton, so AppCore must exist before any row is drawn.
 */
package com.belriria.huishenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;
import com.belriria.huishenghuo.bean.http_response.AppDynamicInfo;
import com.belriria.huishenghuo.widgets.CircleImageView;

import java.util.List;

public class ListViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<AppDynamicInfo> view_datas = null;
	
	public ListViewAdapter(Context contex, List<AppDynamicInfo> datas){
		inflater = LayoutInflater.from(contex);
		// The caller's list is kept by reference, so changing it and then calling
		// notifyDataSetChanged changes the rows; a null list makes getCount throw.
		view_datas = datas;
	}
	
	@Override
	public int getCount() {
		return view_datas.size();
	}

	@Override
	public Object getItem(int postion) {
		return view_datas.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The ID is just the position, so an ID names a different record once items are inserted
		// or removed ahead of it.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.app_item_list_view, null);
			holder = new ListViewHolder();
			holder.logoPath = (CircleImageView) convertView.findViewById(R.id.msg_tip);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.date = (TextView) convertView.findViewById(R.id.msg_date);
			convertView.setTag(holder);
		}else{
			// A recycled row already carries its holder as the tag, which avoids repeating the
			// findViewById lookups for every row.
			holder = (ListViewHolder)convertView.getTag();
		}
		// The drawable id is handed to the loader together with the record's logo path.
		AppCore.getInstance().getImageLoader().display(holder.logoPath, view_datas.get(position).getLogoPath(), R.drawable.product_img_default);
		holder.title.setText(view_datas.get(position).getTitle());
		holder.content.setText(view_datas.get(position).getContent());
		holder.date.setText(view_datas.get(position).getPublishTime());
		return convertView;
	}
	
	private class ListViewHolder{
		CircleImageView logoPath;
		TextView title;
		TextView content;
		TextView date;
	}

}
