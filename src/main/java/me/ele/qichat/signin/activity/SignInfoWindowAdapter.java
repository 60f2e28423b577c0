/*
 * Gives the markers on the sign-in record map a custom info window whose text is the marker's
 * title.
 */
package me.ele.qichat.signin.activity;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

import me.ele.qichat.R;

class SignInfoWindowAdapter implements AMap.InfoWindowAdapter {

    final SignInRecordActivity activity;


    SignInfoWindowAdapter(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh layout with no parent is inflated on every call; the titles it shows are the
        // sign times that SignLogListener joins.
        View view = activity.getLayoutInflater().inflate(R.layout.view_amap_info, null);
        ((TextView) view.findViewById(R.id.view_amap_info_txt)).setText(marker.getTitle());
        return view;
    }
}
