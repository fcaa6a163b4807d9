// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the guidance panels;
// there are no other panels here, so the switches are only logged.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.util.common.LogUtil;

public class RGPanelController {

	private static final RGPanelController INSTANCE = new RGPanelController();

	public static RGPanelController getInstance() {
		return INSTANCE;
	}

	public void hidePickPointPanel() {
		LogUtil.e("RouteGuide", "hidePickPointPanel");
	}

	public void showMainPanel() {
		LogUtil.e("RouteGuide", "showMainPanel");
	}
}
