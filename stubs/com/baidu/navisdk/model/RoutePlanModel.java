// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the route plan data,
// here only the node being picked on the map.
package com.baidu.navisdk.model;

public class RoutePlanModel {

	private final PointSelectNode pointSelectNode = new PointSelectNode();

	public PointSelectNode getPointSelectNode() {
		return pointSelectNode;
	}

	/** A route point being chosen, with where the choice came from. */
	public static class PointSelectNode {

		private int from;

		public void setFrom(int from) {
			this.from = from;
		}
	}
}
