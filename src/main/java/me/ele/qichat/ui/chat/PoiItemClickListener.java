/*
 * Selects a tapped POI. It stores the position and the point on the activity, redraws the list so
 * the select icon moves to that row, and moves the others-marker to the point's latitude and
 * longitude.
 */
package me.ele.qichat.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps2d.model.LatLng;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePoiActivity activity;

    PoiItemClickListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before the adapter exists are ignored.
        if (activity.poiAdapter != null) {
            activity.selectedIndex = position;
            activity.selectedPoint = activity.poiAdapter.getItem(position);
            activity.poiAdapter.notifyDataSetChanged();
            activity.othersMarkerOptions.position(new LatLng(activity.selectedPoint.getLatitude(), activity.selectedPoint.getLongitude()));
            // updateMarker returns the marker to keep, so the field is reassigned with its result.
            activity.othersMarker = activity.updateMarker(activity.othersMarker, activity.othersMarkerOptions, true);
        }
    }
}
