package com.melvabex.sandbox.s.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A dex file of a guest replaced by another: the original path, its copy and the dex built from it. */
public class AltDexOverride implements Parcelable {
    public static final Creator<AltDexOverride> CREATOR = new Creator<AltDexOverride>() {
        public AltDexOverride createFromParcel(Parcel in) {
            return new AltDexOverride(in.readString(), in.readString(), in.readString(), in.readString());
        }

        public AltDexOverride[] newArray(int size) {
            return new AltDexOverride[size];
        }
    };
    public String originalPath;
    public String jarPath;
    public String dexPath;
    public String packageName;

    public AltDexOverride(String originalPath, String jarPath, String dexPath, String packageName) {
        this.originalPath = originalPath;
        this.jarPath = jarPath;
        this.dexPath = dexPath;
        this.packageName = packageName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(jarPath);
        dest.writeString(dexPath);
        dest.writeString(packageName);
    }
}
