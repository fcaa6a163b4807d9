// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): shared guidance state.
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {

	/** What a map pick is for: 1 a via point, 2 the end point. */
	public static int sPickPointType;
}
