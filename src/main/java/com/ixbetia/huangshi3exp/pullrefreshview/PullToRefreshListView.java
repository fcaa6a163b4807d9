/*
 * Supplies a ListView as the refreshable child and registers itself as the list's scroll listener.
 * With scroll loading on, a FooterLoadingLayout is added as a non-selectable footer, and loading
 * starts once the last data row is visible during or after a user scroll. startLoading and
 * onPullUpRefreshComplete keep the footer state in step with the base class flag.
 */
package com.ixbetia.huangshi3exp.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView。开启滚动加载后，列表底部有加载布局，
 * 滚动时最后一行出现（且不在加载中）就回调onPullUpToRefresh；是否还有数据由服务器的回答决定。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private FooterLoadingLayout footerLayout;
	private boolean scrollLoadEnabled;
	private int scrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	/** 是否在滚动到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled && footerLayout == null) {
			footerLayout = new FooterLoadingLayout(getContext());
			getRefreshableView().addFooterView(footerLayout, null, false);
		} else if (!scrollLoadEnabled && footerLayout != null) {
			getRefreshableView().removeFooterView(footerLayout);
			footerLayout = null;
		}
	}

	/** 底部布局显示是否还有更多数据；不影响滚动加载 */
	public void setHasMoreData(boolean hasMoreData) {
		// This call is ignored while a load runs, so onPullUpRefreshComplete must come first or
		// the no-more-data state is lost.
		if (footerLayout != null && !isPullLoading()) {
			footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (footerLayout != null) {
			footerLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	protected void startLoading() {
		if (footerLayout != null) {
			footerLayout.setState(ILoadingLayout.State.REFRESHING);
		}
		super.startLoading();
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			// An empty list counts as being at the top.
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		// lastRow is the index of the last data row. With 1 header, 10 data rows and 1 footer, the
		// count is 12 and lastRow is 10. Without data rows lastRow is 0, which is below the header
		// count, so the list never reads as ready.
		int lastRow = listView.getCount() - 1 - listView.getFooterViewsCount();
		return lastRow >= listView.getHeaderViewsCount() && listView.getLastVisiblePosition() >= lastRow;
	}

	/** 用户滚动中或滚动停下时，最后一行已出现且不在刷新、加载中，就加载更多 */
	private void checkScrollLoad() {
		if (scrollLoadEnabled && !isPullLoading() && !isPullRefreshing() && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// The start of a touch scroll is skipped; the check runs when scrolling turns IDLE or
		// FLING.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
			checkScrollLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 布局变化引起的onScroll不算用户滚动
		if (scrollState != SCROLL_STATE_IDLE) {
			checkScrollLoad();
		}
	}
}
