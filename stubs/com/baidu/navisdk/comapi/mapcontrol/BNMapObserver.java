// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): what a map observer is
// told about taps on the map.
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {

	void onClickMapSimple(int x, int y);

	void onClickMap(int x, int y);

	void onLongPressMap(int x, int y);
}
