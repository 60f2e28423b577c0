/*
 * Holds a place as plain fields so the object can be serialized, copying the coordinates out of a
 * LatLonPoint instead of keeping that object.
 */
package me.ele.qichat.app.bean;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

/**
 * A place: latitude, longitude, its name (title) and address (snippet). Serializable, so it can
 * travel in an Intent.
 */
public class MyLatLonPoint implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String title;
    private String snippet;

    /**
     * Leaves both coordinates at 0.0 and both texts null.
     */
    public MyLatLonPoint() {
    }

    /**
     * The argument order is snippet (address) before title (name), not the reverse.
     */
    public MyLatLonPoint(String snippet, String title, double latitude, double longitude) {
        this.snippet = snippet;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads latitude and longitude from point at once, so a null point throws
     * NullPointerException.
     */
    public MyLatLonPoint(String snippet, String title, LatLonPoint point) {
        this(snippet, title, point.getLatitude(), point.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
