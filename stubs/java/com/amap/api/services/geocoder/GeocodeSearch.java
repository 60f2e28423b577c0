/*
 * Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding over the stand-in's place table
 * (PlaceData) instead of AMap's servers. The nearest place within 50 km gives province, city and
 * district; within 1 km also street and number; within the query radius (at least 100 m) also the
 * building. Results arrive on the main thread with code 0, or code 1 and a null result when nothing
 * is near.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = reverse(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, result != null ? 0 : 1);
                }
            }
        });
    }

    private static RegeocodeResult reverse(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        if (point == null) {
            return null;
        }
        PlaceData.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (PlaceData.Place place : PlaceData.places()) {
            double d = place.distanceTo(point);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null || best > 50000) {
            return null;
        }
        StreetNumber number = best <= 1000 ? new StreetNumber(nearest.street, nearest.number) : new StreetNumber("", "");
        String building = best <= Math.max(query.getRadius(), 100f) ? nearest.name : "";
        return new RegeocodeResult(
                new RegeocodeAddress(nearest.province, nearest.city, nearest.district, number, building));
    }
}
