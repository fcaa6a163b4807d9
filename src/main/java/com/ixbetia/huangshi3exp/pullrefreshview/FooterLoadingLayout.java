/*
 * Footer row for a ListView that holds a small progress spinner and a hint text side by side,
 * centered in a fixed 48dp row. setState picks the hint text and shows the spinner only while
 * REFRESHING. onPull does nothing.
 */
package com.ixbetia.huangshi3exp.pullrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滚动到底部加载更多的底部布局：提示文字和加载中的进度圈
 */
public class FooterLoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ProgressBar progressBar;
	private final TextView hintView;
	private final int contentSize;
	private State state = State.NONE;

	public FooterLoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Converts 48dp to pixels: density 2.0 gives 96px, and the hint's left padding is then
		// 96/6 = 16px.
		contentSize = (int) (48 * getResources().getDisplayMetrics().density);
		// 作为ListView的footer使用
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, contentSize));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		hintView = new TextView(context);
		hintView.setTextColor(Color.DKGRAY);
		hintView.setTextSize(14);
		hintView.setPadding(contentSize / 6, 0, 0, 0);
		addView(hintView);
		// Starting from RESET shows the load-more hint with the spinner hidden.
		setState(State.RESET);
	}

	@Override
	public void setState(State state) {
		this.state = state;
		progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case REFRESHING:
			hintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			hintView.setText("没有更多数据");
			break;
		// Every state other than REFRESHING and NO_MORE_DATA, including RESET and NONE, shows the
		// default hint.
		default:
			hintView.setText("滑到底部加载更多");
			break;
		}
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onPull(float scale) {
		// 底部布局在列表里随列表滚动，拖动时不变化
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}
}
