/* Stand-in for the AMap location SDK's AMapLocation: an android.location.Location plus an error code (0 = a good fix). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    static final int OK = 0;
    static final int ERROR_NO_PERMISSION = 1;
    static final int ERROR_NO_PROVIDER = 2;
    static final int ERROR_TIMEOUT = 3;
    static final int ERROR_MOCK_LOCATION = 4;

    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix);
        this.errorCode = OK;
    }

    AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
