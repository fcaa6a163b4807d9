/*
 * A vertical LinearLayout that stacks a zero-height HeaderLoadingLayout above a child view made by
 * the subclass, and turns vertical drags at the child's edges into refresh or load callbacks.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop at the matching edge.
 * onTouchEvent then grows the header by half the finger distance and decides what to do on
 * release. pullDownRefreshing and pullUpLoading block new drags until onPullDownRefreshComplete or
 * onPullUpRefreshComplete clears them.
 */
package com.ixbetia.huangshi3exp.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：上面是头部布局，下面是可刷新的控件T。<br>
 * 在顶部向下拉过头部高度后松开，回调onPullDownToRefresh；开启上拉加载时在底部向上拉过同样距离后松开，回调onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与头部拉开距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * 刷新的监听
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉（或滚动到底部）加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final HeaderLoadingLayout headerLayout;
	private final T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean pullDownRefreshing;
	private boolean pullUpLoading;
	private final int touchSlop;
	private float downY;
	private boolean beingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new HeaderLoadingLayout(context);
		// Height 0 hides the header; setHeaderHeight later changes this layout height directly.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// This runs before the subclass constructor body, so createRefreshableView must not rely
		// on the subclass's own fields being set.
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the child all the height left below the header.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** 创建可刷新的控件（在本类构造方法中调用） */
	protected abstract T createRefreshableView(Context context);

	/** 可刷新的控件是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的控件是否已显示到最后一项 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	/** 是否可以在底部上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** 在头部显示最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	/** 下拉刷新结束，收起头部 */
	public void onPullDownRefreshComplete() {
		if (pullDownRefreshing) {
			pullDownRefreshing = false;
			headerLayout.setState(ILoadingLayout.State.RESET);
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void onPullUpRefreshComplete() {
		pullUpLoading = false;
	}

	protected boolean isPullRefreshing() {
		return pullDownRefreshing;
	}

	protected boolean isPullLoading() {
		return pullUpLoading;
	}

	/** 开始加载更多：回调onPullUpToRefresh */
	protected void startLoading() {
		pullUpLoading = true;
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	/** 开始下拉刷新：头部停在完全展开处并回调onPullDownToRefresh */
	private void startRefreshing() {
		pullDownRefreshing = true;
		headerLayout.setState(ILoadingLayout.State.REFRESHING);
		setHeaderHeight(headerLayout.getContentSize());
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
		// Skipping an unchanged height avoids a new layout request on every move event.
		if (params.height != height) {
			params.height = height;
			headerLayout.setLayoutParams(params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// dy is measured from ACTION_DOWN. With a 16px touch slop, a 20px downward move while
			// the child is at its top starts a pull-down drag.
			if (!beingDragged && !pullDownRefreshing && !pullUpLoading) {
				if (pullRefreshEnabled && dy > touchSlop && isReadyForPullDown()) {
					beingDragged = true;
				} else if (pullLoadEnabled && dy < -touchSlop && isReadyForPullUp()) {
					beingDragged = true;
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child, and the following
		// events go to onTouchEvent here.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return super.onTouchEvent(ev);
		}
		// A finger 300px below the down point gives a distance of 150; against a 180px threshold
		// that is a ratio of about 0.83, so the state is PULL_TO_REFRESH.
		float distance = (ev.getY() - downY) / FRICTION;
		int threshold = headerLayout.getContentSize();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 向上拉时头部不展开
			float pulled = Math.max(0, distance);
			setHeaderHeight((int) pulled);
			headerLayout.onPull(pulled / threshold);
			headerLayout.setState(pulled >= threshold ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: pulled > 0 ? ILoadingLayout.State.PULL_TO_REFRESH : ILoadingLayout.State.RESET);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// ACTION_CANCEL collapses the header without starting anything.
			boolean released = ev.getAction() == MotionEvent.ACTION_UP;
			if (released && headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				headerLayout.setState(ILoadingLayout.State.RESET);
				setHeaderHeight(0);
				// An upward drag gives a negative distance: a finger 400px above the down point
				// gives -200, which passes a 180px threshold and starts loading.
				if (released && pullLoadEnabled && -distance >= threshold) {
					startLoading();
				}
			}
			break;
		}
		return true;
	}
}
