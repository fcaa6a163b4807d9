// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the map, which is not
// rendered: a fixed screen-to-map mapping and the observers of map taps.
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screen's top left corner shows 100°E 40°N and one pixel is 10 millionths of a degree,
 * east to the right and south downwards.
 */
public class BNMapController {

	private static final int ORIGIN_LONGITUDE_E6 = 100000000;
	private static final int ORIGIN_LATITUDE_E6 = 40000000;
	private static final int E6_PER_PIXEL = 10;

	private static final BNMapController INSTANCE = new BNMapController();

	private final List<BNMapObserver> observers = new CopyOnWriteArrayList<BNMapObserver>();

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	/** The map controller handed to map widgets; here the same object. */
	public BNMapController getMapController() {
		return this;
	}

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		// Unlike the real controller, which asks the rendered map, this mapping ignores zoom and
		// panning: x 50, y 20 always gives 100000500, 39999800, that is 100.0005°E 39.9998°N.
		return new GeoPoint(ORIGIN_LONGITUDE_E6 + x * E6_PER_PIXEL, ORIGIN_LATITUDE_E6 - y * E6_PER_PIXEL);
	}

	/** The screen x of a map point (inverse of getGeoPosByScreenPos). */
	public int getScreenX(GeoPoint point) {
		return (point.getLongitudeE6() - ORIGIN_LONGITUDE_E6) / E6_PER_PIXEL;
	}

	/** The screen y of a map point (inverse of getGeoPosByScreenPos). */
	public int getScreenY(GeoPoint point) {
		return (ORIGIN_LATITUDE_E6 - point.getLatitudeE6()) / E6_PER_PIXEL;
	}

	/** A tap on the map at screen x, y: every observer is told. */
	public void clickMap(int x, int y) {
		for (BNMapObserver observer : observers) {
			observer.onClickMap(x, y);
		}
	}
}
