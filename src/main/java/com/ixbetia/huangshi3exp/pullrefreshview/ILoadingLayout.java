package com.ixbetia.huangshi3exp.pullrefreshview;

/**
 * PullToRefresh 刷新头布局接口
 */
public interface ILoadingLayout {
	/**
	 * Pull-to-refresh header states. RESET is the idle state after the user stops interacting.
	 * RELEASE_TO_REFRESH means the pull is far enough that letting go starts a refresh. REFRESHING
	 * is reached by a pull, while LOADING is deprecated.
	 */
	public enum State {
		/** Initial state */
		NONE,

		/** When the UI is in a state which means that user is not interacting with the Pull-to-Refresh function. */
		// 复位
		RESET,

		/** When the UI is in a state which means that the user is actively pulling. */
		// 下拉刷新
		PULL_TO_REFRESH,

		/** When the UI is in a state which means that the user has pulled enough that a refresh will occur on release. */
		// 放开刷新
		RELEASE_TO_REFRESH,

		/** When the UI is currently refreshing, caused by a pull gesture. */
		// 刷新中
		REFRESHING,

		/** When the UI is currently refreshing, caused by something other than a pull gesture. */
		@Deprecated
		LOADING,

		// 没有更多数据
		NO_MORE_DATA
	}

	/**
	 * Set the state of the Loading Layout
	 * 
	 * @param state
	 */
	public void setState(State state);

	/**
	 * @return the current state of this Loading Layout.
	 */
	public State getState();

	/**
	 * Called while the layout is being pulled.
	 */
	public void onPull(float scale);

	/**
	 * @return the content size of Loading Layout.
	 */
	public int getContentSize();
}
