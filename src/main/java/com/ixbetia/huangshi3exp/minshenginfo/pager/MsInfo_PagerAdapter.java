/*
 * Feeds NewsBasePager pages to a ViewPager. Each page's root view is added to the container when
 * the page is shown and removed when it is destroyed, and the page titles come from the titles
 * list by position. The started list makes initData run only the first time a pager object is
 * instantiated, even when its view is later rebuilt.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetia.huangshi3exp.base.NewsBasePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体页各栏目的 ViewPager 适配器，页标题给 TabPageIndicator 用
 */
public class MsInfo_PagerAdapter extends PagerAdapter {

	private List<NewsBasePager> pagers;
	private List<String> titles;
	/** 已经加载过数据的页面，每个页面只加载一次 */
	private List<NewsBasePager> started = new ArrayList<NewsBasePager>();

	public MsInfo_PagerAdapter(List<NewsBasePager> pagers, List<String> titles) {
		this.pagers = pagers;
		this.titles = titles;
	}

	/**
	 * The two lists must stay the same length, since getCount uses pagers while getPageTitle
	 * indexes titles.
	 */
	public void setData(List<NewsBasePager> pagers, List<String> titles) {
		this.pagers = pagers;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewsBasePager pager = pagers.get(position);
		View view = pager.getRootView();
		container.addView(view);
		if (!started.contains(pager)) {
			started.add(pager);
			pager.initData();
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 栏目重新订阅后页面对象都是新的，旧页面全部重建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
