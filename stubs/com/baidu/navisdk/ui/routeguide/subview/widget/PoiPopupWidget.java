// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the bubble shown at a
// point of the map, a plain text view placed above that point's screen position.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PoiPopupWidget {

	private final TextView view;

	private BNMapController mapController;

	private GeoPoint geoPoint;

	public PoiPopupWidget(Activity activity) {
		view = new TextView(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(0xfffff3c4);
		view.setTextColor(0xff333333);
		view.setTextSize(16);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setVisibility(View.GONE);
	}

	public void setEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}

	/** Gives the screen position of the popup's point. */
	public void setMapController(BNMapController mapController) {
		this.mapController = mapController;
	}

	public View getView() {
		return view;
	}

	/**
	 * Shows name (and description below it, if any) centred above the point, raised by yOffset
	 * pixels; listener gets clicks on the popup when clickable.
	 */
	public void showPopup(GeoPoint point, String name, String description, int yOffset,
			boolean clickable, View.OnClickListener listener) {
		geoPoint = point;
		view.setText(description == null ? name : name + "\n" + description);
		view.setOnClickListener(listener);
		view.setClickable(clickable);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.setX(mapController.getScreenX(point) - view.getMeasuredWidth() / 2);
		view.setY(mapController.getScreenY(point) - view.getMeasuredHeight() - yOffset);
		view.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	/** The point of the last popup, also after hide(). */
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
