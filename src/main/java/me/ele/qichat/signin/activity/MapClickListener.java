/*
 * A tap on the map hides the selected marker's info window and clears the selection, so the next
 * marker tap starts from nothing selected.
 */
package me.ele.qichat.signin.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

class MapClickListener implements AMap.OnMapClickListener {

    final SignInRecordActivity activity;

    MapClickListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (activity.selectedMarker != null) {
            activity.selectedMarker.hideInfoWindow();
            activity.selectedMarker = null;
        }
    }
}
