// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the guidance state
// machine; with no guidance running, the events are only logged.
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

public class RouteGuideFSM {

	private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();

	public static RouteGuideFSM getInstance() {
		return INSTANCE;
	}

	public void run(String event) {
		LogUtil.e("RouteGuide", "FSM event " + event);
	}
}
