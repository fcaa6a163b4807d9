/*
 * Reuses the parent adapter's cell binding for category names and only swaps the background
 * drawable on the returned view.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.NewsSection;

import java.util.List;

/**
 * 未订阅栏目的格子：栏目名，底色与已订阅的不同
 */
public class MyCategoryNoOrderAdpater extends MyCategoryOrderAdpater {

	public MyCategoryNoOrderAdpater(Context context, List<NewsSection.NewsSectionItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The background is set after super.getView on every bind, so it replaces whatever the
		// inflated or recycled cell had.
		view.setBackgroundResource(R.drawable.selector_main_category_no_order);
		return view;
	}
}
