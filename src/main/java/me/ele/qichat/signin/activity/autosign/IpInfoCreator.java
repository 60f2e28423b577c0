/*
 * Parcelable creator behind IpInfo.CREATOR; it rebuilds entries from a Parcel and allocates typed
 * arrays.
 */
package me.ele.qichat.signin.activity.autosign;

import android.os.Parcel;
import android.os.Parcelable;

final class IpInfoCreator implements Parcelable.Creator<IpInfo> {
    @Override
    public IpInfo createFromParcel(Parcel source) {
        return new IpInfo(source);
    }

    @Override
    public IpInfo[] newArray(int size) {
        return new IpInfo[size];
    }
}
