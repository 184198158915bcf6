package com.melvabex.sandbox.s.parser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;

/** A guest's static receiver: its component, process and intent filters. */
public class AltReceiverInfoCache implements Parcelable {
    public static final Creator<AltReceiverInfoCache> CREATOR = new Creator<AltReceiverInfoCache>() {
        public AltReceiverInfoCache createFromParcel(Parcel in) {
            return new AltReceiverInfoCache(ComponentName.readFromParcel(in), in.readString(), in.createTypedArray(IntentFilter.CREATOR));
        }

        public AltReceiverInfoCache[] newArray(int size) {
            return new AltReceiverInfoCache[size];
        }
    };
    public ComponentName component;
    public String processName;
    public IntentFilter[] filters;

    public AltReceiverInfoCache(ComponentName component, String processName, IntentFilter[] filters) {
        this.component = component;
        this.processName = processName;
        this.filters = filters;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ComponentName.writeToParcel(component, dest);
        dest.writeString(processName);
        dest.writeTypedArray(filters, flags);
    }
}
