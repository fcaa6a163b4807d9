// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the base of the
// pick-point panel. Subclasses show and hide their own views in onShow and onHide.
package com.baidu.navisdk.ui.routeguide.subview;

public class PickPointBaseView {

	protected SubViewListener subViewListener;

	protected void onShow() {
	}

	protected void onHide() {
	}
}
