/*
 * Lists the areas of the city picked on the city screen and records the tapped area for
 * HomeAddressMainActivity. It reads the full area list and select_city from static fields of
 * HomeAddressMainActivity and rebuilds its own list on each onResume. It writes the choice back
 * into static fields, so the city screen must have loaded and chosen a city first; otherwise the
 * list stays empty and hidden.
 */
package com.belriria.huishenghuo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.adapter.SimpleListViewAdapter;
import com.belriria.huishenghuo.base.BaseActivity;
import com.belriria.huishenghuo.bean.http_response.AppAreaInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@ContentView(R.layout.home_address_village)
public class HomeAddressAreaActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.no_date)
	private TextView no_date;
	@ViewInject(R.id.list_out)
	private RelativeLayout list_out;

	private SimpleListViewAdapter promulgateAdapter;

	@Override
	protected void initHead() {
	}

	@Override
	protected void apiMessage(int what) {
	}

	private List<AppAreaInfo> listInfo;

	@Override
	protected void initView() {
		// Starts empty and is filled only in onResume.
		listInfo = new ArrayList<AppAreaInfo>();

		promulgateAdapter = new SimpleListViewAdapter(HomeAddressAreaActivity.this, listInfo,
				false, false);
		promulgateAdapter.notifyDataSetChanged();
		listview.setAdapter(promulgateAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Clears every mark so only the tapped row stays selected, then publishes the
				// area, its id and its name.
				for (AppAreaInfo info : listInfo) {
					info.setClick(false);
				}
				listInfo.get(position).setClick(true);
				promulgateAdapter.notifyDataSetChanged();
				HomeAddressMainActivity.select_aAreaInfo = listInfo.get(position);
				HomeAddressMainActivity.select_aAreaInfo_id = listInfo.get(position).getId();
				HomeAddressMainActivity.select_aAreaInfo_name = listInfo.get(position)
						.getName();
			}
		});
	}

	// 只显示所选城市下的区域
	private void notifyDataSetChanged() {
		listInfo.clear();

		for (AppAreaInfo areaInfo : HomeAddressMainActivity.listInfo) {
			// With no city selected nothing matches; kept areas have their marks reset so an
			// earlier choice is not shown.
			if (HomeAddressMainActivity.select_city != null
					&& HomeAddressMainActivity.select_city.equals(areaInfo.getCity())) {
				areaInfo.setClick(false);
				listInfo.add(areaInfo);
			}
		}
		if (listInfo.size() > 0) {
			list_out.setVisibility(View.VISIBLE);
		} else {
			list_out.setVisibility(View.GONE);
		}
		promulgateAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		notifyDataSetChanged();
	}
}
