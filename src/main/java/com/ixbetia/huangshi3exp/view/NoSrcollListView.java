/*
 * ListView for use inside a ScrollView that shows all rows, inheriting the full-height measuring.
 */
package com.ixbetia.huangshi3exp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不自己滚动的ListView（放在ScrollView中）：测量同 ListViewForScrollView，显示所有行
 */
public class NoSrcollListView extends ListViewForScrollView {

	public NoSrcollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
