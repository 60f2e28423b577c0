/*
 * Receives the map screenshot requested by the send button in PoiClickListener and passes the
 * bitmap straight to the activity's finishWithImage.
 */
package me.ele.qichat.ui.chat;

import android.graphics.Bitmap;

import com.amap.api.maps2d.AMap.OnMapScreenShotListener;

class MapScreenShotListener implements OnMapScreenShotListener {
    final ChoosePoiActivity activity;

    MapScreenShotListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        activity.finishWithImage(bitmap);
    }
}
