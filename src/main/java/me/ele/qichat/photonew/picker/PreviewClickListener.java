/*
 * Forwards a plain click on a preview image to the adapter's tap listener with a null view and
 * zero coordinates, so a click triggers the same reaction as a tap.
 */
package me.ele.qichat.photonew.picker;

import android.util.Log;
import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final PreviewPagerAdapter adapter;

    PreviewClickListener(PreviewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.tapListener.onViewTap(null, 0.0f, 0.0f);
        Log.v("msg", "onclick");
    }
}
