/*
 * Lets the user tap a point on the map during route guidance and commit it as a via point or an
 * end point. The constructor inflates the pick-point layout into the container, adds a popup
 * widget above it and wires the back and confirm buttons. While the view is shown, mapObserver
 * turns each map tap into a popup at the tapped geo position. Confirm hands the popup's point to
 * the route point controller according to RGCacheStatus.sPickPointType, and back runs the FSM,
 * swaps panels and hides the popup. onShow and onHide attach and detach the observer and switch
 * the view mode.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.RGViewModeController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.PoiPopupWidget;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointView extends PickPointBaseView implements
		View.OnClickListener {

	private Activity activity;

	private ViewGroup container;

	private View pickPointView;

	private PoiPopupWidget poiWidget;

	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton confirmButton;

	/**
	 * 指示是否存在地图触屏后的未确定点
	 */
	private boolean hasPendingPick = false;
	
	/**
	 * Simple and regular map taps are handled the same way: the screen coordinates are wrapped in
	 * an ACTION_UP MotionEvent so handleSingleClick can read them back through getX and getY; long
	 * presses do nothing.
	 */
	private BNMapObserver mapObserver = new BNMapObserver(){
		@Override
		public void onClickMapSimple(int x, int y) {
			LogUtil.e("RouteGuide", "onClickMapSimple START");
			MotionEvent pEvent=MotionEvent.obtain(0,0,MotionEvent.ACTION_UP,x,y,0);
			handleSingleClick(pEvent);
		}
		@Override
		public void onClickMap(int x, int y) {
			LogUtil.e("RouteGuide", "onClickMap START");
			MotionEvent pEvent=MotionEvent.obtain(0,0,MotionEvent.ACTION_UP,x,y,0);
			handleSingleClick(pEvent);
		}
		@Override
		public void onLongPressMap(int x, int y) {
		}
	};
	
	public PickPointView(Activity activity,
			ViewGroup container,
			SubViewListener listener) {
		this.activity = activity;
		this.subViewListener = listener;
		this.container = container;

		pickPointView = JarUtils.inflate(activity,
				R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(pickPointView);
		
		// The popup starts disabled and gets the map controller. Its view is added after the
		// pick-point layout, so it is the container's later child.
		poiWidget = new PoiPopupWidget(activity);
		
		poiWidget.setEnabled(false);
		poiWidget.setMapController(BNMapController.getInstance().getMapController());
		container.addView(poiWidget.getView());

		// These lookups search the whole container, not only the inflated layout, so the ids must
		// exist somewhere under container; a missing button id leaves null and the
		// setOnClickListener call below throws.
		titleLayout = (RelativeLayout) container
				.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container
				.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container
				.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		confirmButton = (ImageButton) container
				.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitPickedPoint();
			}
		});
	}

	@Override
	protected void onShow() {
		super.onShow();
		// The observer is removed again in onHide and in destroyView.
		BNMapController.getInstance().addObserver(mapObserver);
		if (null != pickPointView) {
			pickPointView.setVisibility(View.VISIBLE);
		}

		// onHide sets mode 3 again, so the two calls must stay paired with the observer add and
		// delete.
		RGViewModeController.getInstance().setViewMode(4);
	}

	@Override
	protected void onHide() {
		super.onHide();
		BNMapController.getInstance().deleteObserver(mapObserver);
		if(null != pickPointView) {
			pickPointView.setVisibility(View.INVISIBLE);
		}
		RGViewModeController.getInstance().setViewMode(3);
	}

	/**
	 * Only the inflated layout is removed and its reference cleared, after which onShow and onHide
	 * skip their visibility changes; the observer is deleted even if the layout was already gone.
	 */
	public void destroyView(){
		if(null != container && null != pickPointView) {
			container.removeView(pickPointView);
			pickPointView = null;
		}

		BNMapController.getInstance().deleteObserver(mapObserver);
	}
	
	@Override
	public void onClick(View view) {

	}

	/**
	 * Returns without changes if any of the four views is missing. Day uses dark title text and
	 * the selector backgrounds; night uses lighter text and the night drawables, and the back icon
	 * changes too.
	 */
	public void applyTheme(boolean isDay) {
		if (backButton == null || confirmButton == null || titleLayout == null
				|| titleText == null) {
			return;
		}

		titleText.setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
		backButton
				.setBackgroundDrawable(JarUtils.getResources().getDrawable(
						isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
								: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		backButton.setImageDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_ic_map_back
						: R.drawable.nsdk_drawable_common_ic_map_back_night));
		confirmButton
				.setBackgroundDrawable(JarUtils.getResources().getDrawable(
						isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
								: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));

	}

	
	/**
	 * Converts the tap to a GeoPoint through the map controller and marks the route plan's select
	 * node with source 4. The popup text follows sPickPointType: 1 gives the via-point text, 2 the
	 * end-point text, and any other value keeps the generic pick text. The RoutePlanModel is
	 * assumed to be registered.
	 */
	private void handleSingleClick(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");

		GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int)event.getX(), (int)event.getY());
		RoutePlanModel searchModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");

		searchModel.getPointSelectNode().setFrom(4);
		//poi pick point
		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}
		
		// The widget keeps the tapped location; commitPickedPoint later reads it back through
		// getGeoPoint.
		if (poiWidget != null) {
			poiWidget.showPopup(geoPt, strPopupText, null, 0, true, null);
		}
		hasPendingPick = true;
	}

	/**
	 * Acts only while the popup is showing, so confirm without a prior tap does nothing. The popup
	 * is hidden first, and its point is read afterwards. Type 1 adds a via point, type 2 sets the
	 * end point, and any other type only hides the popup.
	 */
	final void commitPickedPoint(){
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (poiWidget != null && poiWidget.isShowing()) {
				poiWidget.hide();
				GeoPoint mapPoint = poiWidget.getGeoPoint();
				switch (RGCacheStatus.sPickPointType) {
				case 1:
					com.baidu.navisdk.ui.routeguide.control.RGRoutePointController.getInstance().addViaPoint(mapPoint);
					LogUtil.e("RouteGuide", "PICK_VIA_POINT");
					break;
				case 2:
					com.baidu.navisdk.ui.routeguide.control.RGRoutePointController.getInstance().setEndPoint(mapPoint);
					LogUtil.e("RouteGuide", "PICK_END_POINT ");
					break;
				default:
					break;
				}

		}
		
	}
	
	/**
	 * Commits only once a tap has set hasPendingPick; commitPickedPoint still checks that the
	 * popup is showing.
	 */
	final void maybeCommitPickPoint() {
		if (hasPendingPick)
			commitPickedPoint();
	}

	/**
	 * Runs the FSM with a fixed event string, hides the pick panel, shows the main panel, and then
	 * hides the popup if it is still up.
	 */
	public void handleBack() {
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		com.baidu.navisdk.ui.routeguide.control.RGPanelController.getInstance().hidePickPointPanel();
		com.baidu.navisdk.ui.routeguide.control.RGPanelController.getInstance().showMainPanel();
		if (poiWidget != null && poiWidget.isShowing()) {
			poiWidget.hide();
		}
	}


}
