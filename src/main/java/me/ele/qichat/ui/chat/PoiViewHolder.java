/*
 * Holds one POI row's title, snippet and select-icon views, so PoiAdapter.getView can skip
 * findViewById when it reuses a row.
 */
package me.ele.qichat.ui.chat;

import android.view.View;
import android.widget.TextView;

class PoiViewHolder {
    TextView titleView;
    TextView snippetView;
    View selectIcon;
    final PoiAdapter adapter;

    PoiViewHolder(PoiAdapter adapter) {
        this.adapter = adapter;
    }
}
