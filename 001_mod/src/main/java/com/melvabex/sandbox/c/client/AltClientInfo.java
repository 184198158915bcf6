package com.melvabex.sandbox.c.client;

import android.os.Parcel;
import android.os.Parcelable;

/** What a client process sends when it attaches: its pid and its callback binder. */
public class AltClientInfo implements Parcelable {
    public static final Creator<AltClientInfo> CREATOR = new Creator<AltClientInfo>() {
        public AltClientInfo createFromParcel(Parcel in) {
            return new AltClientInfo(in.readInt(), IAltClient.AltClientStub.asInterface(in.readStrongBinder()));
        }

        public AltClientInfo[] newArray(int size) {
            return new AltClientInfo[size];
        }
    };
    public int pid;
    public IAltClient callback;

    public AltClientInfo(int pid, IAltClient callback) {
        this.pid = pid;
        this.callback = callback;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeStrongBinder(callback != null ? callback.asBinder() : null);
    }
}
