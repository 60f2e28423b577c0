/*
 * Stand-in for the AMap location SDK's AMapLocationClient: locates through Android's LocationManager
 * (GPS and/or network provider by mode) instead of AMap's servers. Results arrive on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationManager locationManager;
    private LocationListener updates;
    /** A cached fix at most this old (ms) answers a single request at once. */
    private static final long FRESH_MS = 60000;
    /** Without a new fix in time, the last cached one (of any age) is given, else a timeout error. */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopLocation();
            Location last = locationManager == null ? null : lastKnown(providers());
            deliver(last != null ? accept(last) : new AMapLocation(AMapLocation.ERROR_TIMEOUT));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = providers();
        if (providers.isEmpty()) {
            post(new AMapLocation(AMapLocation.ERROR_NO_PROVIDER));
            return;
        }
        if (option.wifiActiveScan) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            try {
                if (wifi != null) wifi.startScan();
            } catch (SecurityException ignored) {
                // a scan only sharpens network fixes
            }
        }
        try {
            if (option.onceLocation) {
                Location last = lastKnown(providers);
                long age = last == null ? -1 : System.currentTimeMillis() - last.getTime();
                if (age >= 0 && age <= FRESH_MS) {
                    post(accept(last));
                    return;
                }
            }
            updates = new FixListener();
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
            }
            if (option.onceLocation) {
                // In this stub, httpTimeOut limits how long a single request waits for a new fix.
                // When it runs out, the newest cached fix of any age is delivered, or a timeout
                // error if there is none. In the AMap SDK, the same option sets the timeout of its
                // network location request.
                handler.postDelayed(timeout, option.httpTimeOut);
            }
        } catch (SecurityException e) {
            stopLocation();
            post(new AMapLocation(AMapLocation.ERROR_NO_PERMISSION));
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(timeout);
        if (updates != null && locationManager != null) {
            try {
                locationManager.removeUpdates(updates);
            } catch (SecurityException ignored) {
                // nothing was registered then
            }
        }
        updates = null;
    }

    public void onDestroy() {
        stopLocation();
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (locationManager == null) {
            return wanted;
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> result = new ArrayList<>();
        for (String provider : wanted) {
            if (locationManager.isProviderEnabled(provider)) {
                result.add(provider);
            }
        }
        return result;
    }

    /** The newest cached fix among the providers, or null. */
    private Location lastKnown(List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private AMapLocation accept(Location fix) {
        if (!option.mockEnable && fix.isFromMockProvider()) {
            return new AMapLocation(AMapLocation.ERROR_MOCK_LOCATION);
        }
        return new AMapLocation(fix);
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location fix) {
            if (updates != this) {
                return;
            }
            if (option.onceLocation) {
                stopLocation();
            }
            deliver(accept(fix));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
