/*
 * Passes the results of map-service POI searches to ChoosePoiActivity. On success the list of POIs
 * goes to handlePoiResult. Results from detail searches are dropped, since that callback is empty.
 */
package me.ele.qichat.ui.chat;

import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;

class PoiSearchListener implements OnPoiSearchListener {
    final ChoosePoiActivity activity;

    PoiSearchListener(ChoosePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiItemDetailSearched(final PoiItemDetail detail,
                                        final int code) {
    }

    @Override
    public void onPoiSearched(final PoiResult result, final int code) {
        // Only code 0 delivers POIs; any other code goes to setLoadingState(false, false) without
        // reading the result.
        if (code == 0) {
            activity.handlePoiResult(result.getPois());
        } else {
            activity.setLoadingState(false, false);
        }
    }
}
