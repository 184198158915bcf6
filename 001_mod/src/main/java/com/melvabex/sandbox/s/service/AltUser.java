package com.melvabex.sandbox.s.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A sandbox user as the client is told about it when it attaches. */
public class AltUser implements Parcelable {
    public static final Creator<AltUser> CREATOR = new Creator<AltUser>() {
        public AltUser createFromParcel(Parcel in) {
            return new AltUser(in.readInt(), in.readString());
        }

        public AltUser[] newArray(int size) {
            return new AltUser[size];
        }
    };
    public int userId;
    public String name;

    public AltUser(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
    }
}
