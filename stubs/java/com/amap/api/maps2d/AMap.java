/*
 * Stand-in for the AMap 2D map SDK's AMap controller (no map tiles without AMap's servers): keeps the
 * camera (centre and zoom, Web Mercator projection), the markers and the listeners of its MapView,
 * which draws them on a plain background.
 */
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** True if the click was handled; false lets the map toggle the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to use getInfoContents inside the default frame. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final MapView view;
    private final UiSettings uiSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    /** Beijing until the first camera move. */
    LatLng center = new LatLng(39.90923, 116.397428);
    float zoom = 10f;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;

    AMap(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        view.onCameraChanged();
    }

    /** Moves the camera at once; the callback's onFinish follows after the duration. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        setInfoWindow(null);
        view.invalidate();
    }

    /** The markers whose position lies in the visible area (all of them while the view has no size yet). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        int width = view.getWidth(), height = view.getHeight();
        for (Marker marker : markers) {
            PointF p = toScreen(marker.getPosition());
            if (width == 0 || height == 0 || (p.x >= 0 && p.x <= width && p.y >= 0 && p.y <= height)) {
                list.add(marker);
            }
        }
        return list;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Draws the map view as it is now into a bitmap and hands it over on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            setInfoWindow(null);
        }
        view.invalidate();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            window = view.defaultInfoWindow(marker, contents);
        }
        if (window != null) {
            infoWindowMarker = marker;
        }
        view.showInfoWindowView(window);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            setInfoWindow(null);
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    private void setInfoWindow(View window) {
        if (window == null) {
            infoWindowMarker = null;
        }
        view.showInfoWindowView(window);
    }

    /** Size of the whole world in pixels at the current zoom (256 dp tiles). */
    double worldSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    PointF toScreen(LatLng latLng) {
        double size = worldSize();
        double x = worldX(latLng.longitude, size) - worldX(center.longitude, size) + view.getWidth() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(center.latitude, size) + view.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = x - view.getWidth() / 2.0 + worldX(center.longitude, size);
        double wy = y - view.getHeight() / 2.0 + worldY(center.latitude, size);
        double longitude = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
