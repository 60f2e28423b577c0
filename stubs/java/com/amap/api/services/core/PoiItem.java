/* Stand-in for the AMap search SDK's PoiItem: one place found by PoiSearch (from the stand-in's place table). */
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;

    public PoiItem(PlaceData.Place place) {
        this.point = new LatLonPoint(place.latitude, place.longitude);
        this.title = place.name;
        this.snippet = place.street + place.number;
        this.provinceName = place.province;
        this.cityName = place.city;
        this.adName = place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }
}
