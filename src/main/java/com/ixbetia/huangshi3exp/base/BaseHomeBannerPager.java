/*
 * Builds a view that lists home banner items and opens a detail screen for the tapped one. The
 * constructor inflates the layout, injects banner_lv through xUtils ViewUtils, registers itself as
 * the item click listener and then attaches the inner adapter, which reads the shared lst. A tap
 * records the selected position, refreshes the rows, and starts DetailContentFragmentActivity with
 * the item's table type, relation id and title. Callers take the finished view from getRootView.
 */
package com.ixbetia.huangshi3exp.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.domain.HomeBannerItem;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.view.NoSrcollListView;

import java.util.List;

public class BaseHomeBannerPager implements AdapterView.OnItemClickListener {

	private Context context;
	private View rootview;

	private List<HomeBannerItem> lst;
	@ViewInject(R.id.banner_lv)
	private NoSrcollListView banner_lv;

	private MyHomeBanner adapter;
	/**
	 * Index of the last tapped row, compared with each position in getView.
	 */
	private int selectedPosition = 0;

	public BaseHomeBannerPager(Context context, List<HomeBannerItem> lst) {
		this.context = context;
		this.lst = lst;
		// initView must run first, because initData uses banner_lv, which is only filled in by the
		// injection there.
		rootview = initView();
		initData();
	}

	public View initView() {
		View view = View.inflate(context, R.layout.home_banner_info_lv, null);

		// Fills the @ViewInject fields from the inflated view; banner_lv is null until this call.
		ViewUtils.inject(BaseHomeBannerPager.this, view);

		banner_lv.setOnItemClickListener(BaseHomeBannerPager.this);

		return view;
	}

	public View getRootView() {
		return rootview;
	}

	public void initData() {
		 adapter = new MyHomeBanner();
		banner_lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		selectedPosition = position;
		adapter.notifyDataSetChanged();

		Intent intent = new Intent(context,
				DetailContentFragmentActivity.class);
		// Passes the tapped item's table type, relation id and title to the detail screen as
		// extras.
		intent.putExtra("tableType", lst.get(position).tableType);
		intent.putExtra("id", lst.get(position).relationId);
		intent.putExtra("title", lst.get(position).relationtitle);
		context.startActivity(intent);
	}

	class MyHomeBanner extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids match list indexes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// Every row this adapter inflates gets a ViewHolder tag, so a recycled view always has
			// one.
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				vh = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.home_banner_info_lv_item, null);

				vh.tv_title = (TextView) convertView
						.findViewById(R.id.tv_home_banner_txt);
				vh.tv_date = (TextView) convertView
						.findViewById(R.id.tv_home_banner_date);
				vh.tv_click = (TextView) convertView
						.findViewById(R.id.tv_home_banner_clicknum);

				convertView.setTag(vh);
			}

			HomeBannerItem homeBannerItem = lst.get(position);

			vh.tv_title.setText(homeBannerItem.relationtitle);
			// Keeps the characters at indexes 5 to 9 of the creation time, which is the month-day
			// part of a yyyy-MM-dd style string; a string shorter than 10 characters throws.
			vh.tv_date.setText(homeBannerItem.infoCreatetime
					.subSequence(5, 10));
			vh.tv_click.setText(homeBannerItem.clicknum);
			if (selectedPosition == position) {
				convertView
						.setBackgroundResource(R.drawable.selector_lv_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.selector_lv_bg);
			}
			return convertView;
		}

	}

	class ViewHolder {
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_click;
	}
}
