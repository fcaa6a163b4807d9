// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the route's via points
// and end point, kept as they are given.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RGRoutePointController {

	private static final RGRoutePointController INSTANCE = new RGRoutePointController();

	private final List<GeoPoint> viaPoints = new ArrayList<GeoPoint>();

	private GeoPoint endPoint;

	public static RGRoutePointController getInstance() {
		return INSTANCE;
	}

	public void addViaPoint(GeoPoint point) {
		viaPoints.add(point);
	}

	public void setEndPoint(GeoPoint point) {
		endPoint = point;
	}

	/** The via points in the order added. */
	public List<GeoPoint> getViaPoints() {
		return new ArrayList<GeoPoint>(viaPoints);
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
