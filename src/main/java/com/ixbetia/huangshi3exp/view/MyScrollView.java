/*
 * ScrollView that reports to a listener, on each vertical scroll change, whether the content moved
 * up or down.
 */
package com.ixbetia.huangshi3exp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能报告滚动方向的ScrollView
 */
public class MyScrollView extends ScrollView {

	private ScrollListener scrollListener;

	/**
	 * 滚动监听
	 */
	public interface ScrollListener {
		/**
		 * @param oritention 1：内容向上滚动（查看下面的内容）；-1：内容向下滚动（回到上面）
		 */
		void scrollOritention(int oritention);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal-only changes are ignored; e.g. t 120 after oldt 80 reports 1.
		if (scrollListener != null && t != oldt) {
			scrollListener.scrollOritention(t > oldt ? 1 : -1);
		}
	}
}
