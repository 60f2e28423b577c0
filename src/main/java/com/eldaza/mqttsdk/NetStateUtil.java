package com.eldaza.mqttsdk;

import android.content.Context;

import com.support.util.NetworkUtils;

/**
 * Network state for the MQTT keep-alive and reconnect timing (NetworkUtils under this name).
 */
class NetStateUtil extends NetworkUtils {

    private NetStateUtil() {
    }

    static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
