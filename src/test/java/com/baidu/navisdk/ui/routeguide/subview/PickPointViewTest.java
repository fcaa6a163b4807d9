/*
 * Robolectric test that drives PickPointView in a plain Activity. For each pick type it shows the
 * view, taps the map through BNMapController, checks the popup and its label, and confirms. It
 * then compares the point stored by RGRoutePointController with the controller's screen-to-geo
 * conversion of the tapped spot. The pick type is passed through the static
 * RGCacheStatus.sPickPointType, which is set before the view is built.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.RGRoutePointController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * PickPointView as the SDK uses it: put in an Activity's container, shown, a tap on the map opens
 * the popup labelled by the pick type, and confirm hands the tapped point to RGRoutePointController.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointViewTest {

	/** Type 1 adds a via point, type 2 sets the end point. */
	@Test
	public void pickViaAndEndPoint() {
		GeoPoint picked = pick(1, R.string.nsdk_string_rg_pick_via_point, 120, 340);
		List<GeoPoint> viaPoints = RGRoutePointController.getInstance().getViaPoints();
		// The new via point is expected at the end of the list.
		assertSamePoint(picked, viaPoints.get(viaPoints.size() - 1));

		picked = pick(2, R.string.nsdk_string_rg_pick_end_point, 300, 500);
		assertSamePoint(picked, RGRoutePointController.getInstance().getEndPoint());
	}

	/** Taps the map at x, y for the pick type, checks the popup shows the label and confirms. */
	private GeoPoint pick(int pickType, int labelId, int x, int y) {
		// Each pick gets a fresh activity and container, so the two picks share only the state
		// held by the singletons.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		RGCacheStatus.sPickPointType = pickType;
		PickPointView pickPointView = new PickPointView(activity, container, null);
		// The popup is the view added to the container after the panel.
		TextView popup = (TextView) container.getChildAt(1);
		// Shown and hidden again: a map tap in ordinary guidance opens no popup.
		pickPointView.onShow();
		pickPointView.onHide();
		BNMapController.getInstance().clickMap(x, y);
		assertEquals(View.GONE, popup.getVisibility());
		pickPointView.onShow();

		BNMapController.getInstance().clickMap(x, y);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(activity.getString(labelId), popup.getText().toString());

		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		assertFalse(popup.isShown());
		pickPointView.destroyView();
		// The expected point is the map controller's conversion of the same screen position, taken
		// after confirming.
		return BNMapController.getInstance().getGeoPosByScreenPos(x, y);
	}

	private static void assertSamePoint(GeoPoint expected, GeoPoint actual) {
		// Points are compared field by field through their E6 getters, not with equals.
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
	}
}
