/*
 * Holds one company Wi-Fi entry, an SSID and its CIDR range string. Gson fills it from the cached
 * config, and it can also travel through a Parcel.
 */
package me.ele.qichat.signin.activity.autosign;

import android.os.Parcel;
import android.os.Parcelable;

public class IpInfo implements Parcelable {

    private String ipMask;
    private String ssid;

    protected IpInfo(Parcel in) {

        // The read order must match the write order in writeToParcel, ipMask before ssid.
        this.ipMask = in.readString();
        this.ssid = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ipMask);
        dest.writeString(this.ssid);
    }

    public static final Creator<IpInfo> CREATOR = new IpInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIpMask() {
        return ipMask;
    }

    public String getSsid() {
        return ssid;
    }

}
