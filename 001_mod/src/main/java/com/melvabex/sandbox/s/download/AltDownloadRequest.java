package com.melvabex.sandbox.s.download;

import android.os.Parcel;
import android.os.Parcelable;

/** A sandboxed app's download: its id and the receiver told when it completes. */
public class AltDownloadRequest implements Parcelable {
    public static final Creator<AltDownloadRequest> CREATOR = new Creator<AltDownloadRequest>() {
        public AltDownloadRequest createFromParcel(Parcel in) {
            return new AltDownloadRequest(in);
        }

        public AltDownloadRequest[] newArray(int size) {
            return new AltDownloadRequest[size];
        }
    };
    public long id;
    public String packageName;
    public String className;
    public String notificationExtras;

    public AltDownloadRequest(long id, String packageName, String className, String notificationExtras) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.notificationExtras = notificationExtras;
    }

    public AltDownloadRequest(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        className = in.readString();
        notificationExtras = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(notificationExtras);
    }
}
