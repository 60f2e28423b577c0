/*
 * Toggles map marker info windows so that at most one is open, with the open one tracked in
 * activity.selectedMarker; returning true consumes the click.
 */
package me.ele.qichat.signin.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

class MarkerClickListener implements AMap.OnMarkerClickListener {
	final SignInRecordActivity activity;

	MarkerClickListener(SignInRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			activity.selectedMarker = null;
		} else {
			marker.showInfoWindow();
			// When another marker's window is open, it is closed before the clicked marker becomes
			// the selection, so only one info window stays visible.
			if (activity.selectedMarker != null && activity.selectedMarker.isInfoWindowShown()) {
				activity.selectedMarker.hideInfoWindow();
				activity.selectedMarker = null;
			}
			activity.selectedMarker = marker;
		}
		return true;
	}
}
