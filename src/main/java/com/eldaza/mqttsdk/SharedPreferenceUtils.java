package com.eldaza.mqttsdk;

import com.support.util.PrefsUtils;

/**
 * The app's preferences helper (PrefsUtils, same file) under the name the MQTT settings use, so the
 * device id and host they keep are the ones the rest of the app reads.
 */
class SharedPreferenceUtils extends PrefsUtils {

    private SharedPreferenceUtils() {
    }
}
