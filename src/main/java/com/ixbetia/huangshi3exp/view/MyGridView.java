/*
 * GridView that measures itself tall enough for all its rows, so it can sit inside a ScrollView
 * without its own scrolling.
 */
package com.ixbetia.huangshi3exp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView：按全部条目的高度测量，显示所有行
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec stores its mode in the top bits;
		// AT_MOST with this limit makes GridView add up the height of all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
