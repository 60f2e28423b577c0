/*
 * Routes button clicks on the POI screen by view id. Send removes the own-position marker and asks
 * the map for a screenshot, which arrives at screenShotListener. Both back views close the screen.
 * The relocate view starts locating again.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.R;

class PoiClickListener implements View.OnClickListener {
    final ChoosePoiActivity activity;

    PoiClickListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The own-position marker is removed before the screenshot is taken, so it does
                // not appear in the captured image.
                if (activity.selfMarker != null) {
                    activity.selfMarker.remove();
                }
                activity.aMap.getMapScreenShot(activity.screenShotListener);
                break;
            case R.id.iv_headback:
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.ivReLocat:
                activity.startLocating(true);
                break;
        }
    }
}
