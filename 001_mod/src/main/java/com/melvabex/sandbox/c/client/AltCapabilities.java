package com.melvabex.sandbox.c.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server lets a client do: flag bits (ENABLED keeps the guest's own data dirs, RESTRICTED
 * turns off the per-package exceptions, TRACKING turns on wake-lock tracking), the packages that run
 * under the host's own uid, and the token for uid forging.
 */
public class AltCapabilities implements Parcelable {
    public static final int ENABLED = 1;
    public static final int RESTRICTED = 2;
    public static final int TRACKING = 4;
    public static final AltCapabilities DEFAULT = new AltCapabilities(0, new ArrayList<String>(), null);
    public static final Creator<AltCapabilities> CREATOR = new Creator<AltCapabilities>() {
        public AltCapabilities createFromParcel(Parcel in) {
            return new AltCapabilities(in.readInt(), in.createStringArrayList(), in.readString());
        }

        public AltCapabilities[] newArray(int size) {
            return new AltCapabilities[size];
        }
    };
    public int flags;
    public List<String> extraPackages;
    public String forgeToken;

    public AltCapabilities(int flags, List<String> extraPackages, String forgeToken) {
        this.flags = flags;
        this.extraPackages = extraPackages;
        this.forgeToken = forgeToken;
    }

    public boolean isEnabled() {
        return (flags & ENABLED) != 0;
    }

    public boolean isRestricted() {
        return (flags & RESTRICTED) != 0;
    }

    public boolean hasCapability() {
        return (flags & TRACKING) != 0;
    }

    public boolean isAllowedPackage(String packageName) {
        return extraPackages != null && extraPackages.contains(packageName);
    }

    public boolean isAllowedFor(String packageName) {
        return !isRestricted() && isAllowedPackage(packageName);
    }

    public boolean hasAllowedPackage(String[] packageNames) {
        if (packageNames != null) {
            for (String packageName : packageNames) {
                if (isAllowedPackage(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags);
        dest.writeStringList(extraPackages);
        dest.writeString(forgeToken);
    }
}
