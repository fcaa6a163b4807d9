/*
 * Pull-down header built in code: a row with a small spinner and a hint text, and below it a
 * last-update line that stays hidden until a label is set. contentSize (60dp) is both the release
 * threshold PullToRefreshBase checks and the height it holds while refreshing. setState switches
 * the hint and shows the spinner only in REFRESHING, and onPull fades the header with the pull
 * ratio.
 */
package com.ixbetia.huangshi3exp.pullrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部布局：提示文字、刷新中的进度圈和最后更新时间
 */
public class HeaderLoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ProgressBar progressBar;
	private final TextView hintView;
	private final TextView timeView;
	private final int contentSize;
	private State state = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Density 3.0 gives 180px, and the hint's left padding is then 180/6 = 30px.
		contentSize = (int) (60 * getResources().getDisplayMetrics().density);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		row.addView(progressBar);
		hintView = new TextView(context);
		hintView.setTextColor(Color.DKGRAY);
		hintView.setTextSize(14);
		hintView.setPadding(contentSize / 6, 0, 0, 0);
		row.addView(hintView);
		addView(row);

		timeView = new TextView(context);
		timeView.setTextColor(Color.GRAY);
		timeView.setTextSize(12);
		timeView.setVisibility(View.GONE);
		addView(timeView);
		setState(State.RESET);
	}

	/** 显示最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		timeView.setText("最后更新：" + label);
		timeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setState(State state) {
		this.state = state;
		progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			hintView.setText("松开立即刷新");
			break;
		case REFRESHING:
			hintView.setText("正在刷新...");
			break;
		default:
			hintView.setText("下拉可以刷新");
			break;
		}
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onPull(float scale) {
		// 拉得越开越清楚
		setAlpha(Math.min(1f, scale));
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}
}
