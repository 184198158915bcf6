package com.melvabex.sandbox.s.packageinstaller;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** The parameters of a guest's install session (PackageInstaller.SessionParams as the sandbox keeps them). */
public class AltSessionParams implements Parcelable {
    public int mode;
    public int installFlags;
    public int installLocation;
    public long sizeBytes = -1L;
    public String appPackageName;
    public Bitmap appIcon;
    public String appLabel;
    public long appIconLastModified = -1L;

    public AltSessionParams(int mode) {
        this.mode = mode;
    }

    protected AltSessionParams(Parcel in) {
        mode = in.readInt();
        installFlags = in.readInt();
        installLocation = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
        appIconLastModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(installFlags);
        dest.writeInt(installLocation);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel);
        dest.writeLong(appIconLastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AltSessionParams> CREATOR = new Creator<AltSessionParams>() {
        @Override
        public AltSessionParams createFromParcel(Parcel in) {
            return new AltSessionParams(in);
        }

        @Override
        public AltSessionParams[] newArray(int size) {
            return new AltSessionParams[size];
        }
    };
}
