/*
 * Stand-in for the AMap 2D map SDK's MapView (no map tiles without AMap's servers): a plain view that
 * draws a grid background moving with the camera, the markers of its AMap (icons anchored at their
 * bottom centre), the open info window and zoom buttons; taps reach the marker and map listeners,
 * drags pan the map.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;
    private LinearLayout zoomControls;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        density = getResources().getDisplayMetrics().density;
        map = new AMap(this);
        updateZoomControls();
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
            map.center = new LatLng(savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lon"));
            map.zoom = savedInstanceState.getFloat("amap_zoom");
            onCameraChanged();
        }
    }

    /** Nothing to resume: the stand-in loads no tiles. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in loads no tiles. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap_lat", map.center.latitude);
        outState.putDouble("amap_lon", map.center.longitude);
        outState.putFloat("amap_zoom", map.zoom);
    }

    public void onDestroy() {
        map.clear();
    }

    void onCameraChanged() {
        invalidate();
        if (infoWindow != null) {
            requestLayout();
        }
    }

    void updateZoomControls() {
        boolean enabled = map.getUiSettings().zoomControlsEnabled;
        if (enabled && zoomControls == null) {
            zoomControls = new LinearLayout(getContext());
            zoomControls.setOrientation(LinearLayout.VERTICAL);
            zoomControls.addView(zoomButton("+", 1));
            zoomControls.addView(zoomButton("-", -1));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.BOTTOM);
            params.setMargins(0, 0, dp(8), dp(8));
            addView(zoomControls, params);
        } else if (!enabled && zoomControls != null) {
            removeView(zoomControls);
            zoomControls = null;
        }
    }

    private TextView zoomButton(String text, final int step) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(20);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(36), dp(36)));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.moveCamera(CameraUpdateFactory.zoomTo(map.zoom + step));
            }
        });
        return button;
    }

    /** The framed default info window: the adapter's contents, else the marker's title; null if neither. */
    View defaultInfoWindow(Marker marker, View contents) {
        // With no adapter contents, only the title is shown; the SDK's default window also shows
        // the marker's snippet, which this stub's Marker does not hold.
        if (contents == null) {
            if (marker.getTitle() == null || marker.getTitle().length() == 0) {
                return null;
            }
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            contents = title;
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        frame.setPadding(dp(8), dp(6), dp(8), dp(6));
        frame.addView(contents);
        return frame;
    }

    void showInfoWindowView(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.infoWindowMarker != null) {
            PointF p = map.toScreen(map.infoWindowMarker.getPosition());
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            int x = (int) p.x - w / 2;
            int y = (int) p.y - iconHeight(map.infoWindowMarker) - h;
            infoWindow.layout(x, y, x + w, y + h);
        }
    }

    private Bitmap icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
    }

    private int iconWidth(Marker marker) {
        Bitmap icon = icon(marker);
        return icon == null ? dp(16) : icon.getWidth();
    }

    private int iconHeight(Marker marker) {
        Bitmap icon = icon(marker);
        return icon == null ? dp(16) : icon.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        // Tile borders every 256 dp of the world, so panning and zooming can be seen.
        paint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
        paint.setStrokeWidth(1);
        float tile = 256 * density;
        PointF origin = map.toScreen(new LatLng(0, 0));
        float startX = origin.x % tile, startY = origin.y % tile;
        for (float x = startX < 0 ? startX + tile : startX; x < getWidth(); x += tile) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = startY < 0 ? startY + tile : startY; y < getHeight(); y += tile) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Marker marker : new ArrayList<>(map.markers)) {
            PointF p = map.toScreen(marker.getPosition());
            Bitmap icon = icon(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                // A marker without an icon is drawn as a plain red dot here, not as the SDK's
                // default pin image.
                float r = dp(8);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y - r, r, paint);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p.x, p.y - r, r - dp(2), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a single-finger drag and a tap are handled, and every other action, second pointers
        // included, is consumed and ignored, so pinch and double-tap zoom, which the SDK's map
        // offers, do nothing in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && map.getUiSettings().scrollGesturesEnabled) {
                    map.center = map.fromScreen(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY));
                    onCameraChanged();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        List<Marker> markers = new ArrayList<>(map.markers);
        // The marker drawn last is on top, so it is hit first.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = map.toScreen(marker.getPosition());
            int w = iconWidth(marker), h = iconHeight(marker);
            if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
                boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }
}
