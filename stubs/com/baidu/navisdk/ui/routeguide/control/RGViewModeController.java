// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the guidance view mode;
// with no map drawn, the mode is only kept and logged.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.util.common.LogUtil;

public class RGViewModeController {

	private static final RGViewModeController INSTANCE = new RGViewModeController();

	private int viewMode;

	public static RGViewModeController getInstance() {
		return INSTANCE;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		LogUtil.e("RouteGuide", "view mode " + viewMode);
	}
}
