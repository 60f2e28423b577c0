/*
 * Stand-in for the AMap search SDK's PoiSearch: searches the stand-in's place table (PlaceData)
 * instead of AMap's servers. Places inside the bound's circle whose type is one of the query's
 * "|"-separated types (all if none), whose name holds the keyword and in the query's city (if given)
 * are sorted nearest first and paged (page numbers from 0). Results arrive on the main thread with
 * code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String keyword;
        final List<String> types;
        final String city;
        int pageSize = 20;
        int pageNum = 0;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.types = TextUtils.isEmpty(types) ? Collections.<String>emptyList() : Arrays.asList(types.split("\\|"));
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /** radius in meters */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs at once on the calling thread and only the listener call is posted,
        // whereas the SDK's asynchronous search queries AMap's servers off the calling thread.
        final PoiResult result = new PoiResult(search());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (!query.types.isEmpty() && !query.types.contains(place.type)) continue;
            // The keyword matches only as a plain, case-sensitive substring of the name, and an
            // empty keyword matches every place; the SDK's server-side search is not imitated.
            if (!place.name.contains(query.keyword)) continue;
            // The city must equal the place's city name exactly, whereas the SDK's query also
            // accepts city codes for the city.
            if (!query.city.isEmpty() && !query.city.equals(place.city)) continue;
            if (bound != null && place.distanceTo(bound.center) > bound.radius) continue;
            found.add(place);
        }
        if (bound != null) {
            final LatLonPoint center = bound.center;
            Collections.sort(found, new Comparator<PlaceData.Place>() {
                @Override
                public int compare(PlaceData.Place a, PlaceData.Place b) {
                    return Double.compare(a.distanceTo(center), b.distanceTo(center));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = query.pageNum * query.pageSize;
        for (int i = Math.max(from, 0); i < found.size() && i < from + query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        return page;
    }
}
