/* Stand-in for the AMap location SDK's client options: which providers to use, one fix or updates, timeout and mock handling. */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network (cell and Wi-Fi) only. */
        Battery_Saving,
        /** Satellites only. */
        Device_Sensors,
        /** Satellites and network together. */
        Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long httpTimeOut = 30000;
    boolean needAddress = true;
    boolean onceLocation = false;
    boolean wifiActiveScan = true;
    boolean mockEnable = false;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    /** How long one request may wait for a fix before it fails. */
    public void setHttpTimeOut(long millis) {
        this.httpTimeOut = millis;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    /** Asks the Wi-Fi service for a fresh scan when locating starts. */
    public void setWifiActiveScan(boolean scan) {
        this.wifiActiveScan = scan;
    }

    /** False rejects fixes that come from a mock location provider. */
    public void setMockEnable(boolean enable) {
        this.mockEnable = enable;
    }

    public AMapLocationClientOption setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
