/* Stand-in for the AMap 2D map SDK's UiSettings: which controls and gestures the stand-in MapView offers. */
package com.amap.api.maps2d;

public final class UiSettings {

    private final MapView view;
    boolean zoomControlsEnabled = true;
    boolean scrollGesturesEnabled = true;

    UiSettings(MapView view) {
        this.view = view;
    }

    /** Shows or hides the zoom-in and zoom-out buttons. */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        view.updateZoomControls();
    }

    /** Whether dragging pans the map. */
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
