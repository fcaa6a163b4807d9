/*
 * Binds category items to grid cells whose root view is a single TextView showing the item's
 * columnName.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.NewsSection;

import java.util.List;

/**
 * 已订阅栏目的格子：栏目名
 */
public class MyCategoryOrderAdpater extends BaseAdapter {

	private Context context;
	/** 与 CategoryOrderActivity 共用同一个列表，列表改变后 notifyDataSetChanged 即可 */
	private List<NewsSection.NewsSectionItem> list;

	public MyCategoryOrderAdpater(Context context, List<NewsSection.NewsSectionItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView != null) {
			// The cast only works because main_category_item's root is a TextView; any other root
			// would throw ClassCastException here and in the inflate branch.
			tv = (TextView) convertView;
		} else {
			tv = (TextView) LayoutInflater.from(context).inflate(R.layout.main_category_item, parent, false);
		}
		tv.setText(list.get(position).columnName);
		return tv;
	}
}
