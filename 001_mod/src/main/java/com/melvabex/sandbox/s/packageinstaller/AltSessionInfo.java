package com.melvabex.sandbox.s.packageinstaller;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** What a guest sees of an install session (PackageInstaller.SessionInfo as the sandbox reports it). */
public class AltSessionInfo implements Parcelable {
    public int sessionId;
    public String installerPackageName;
    public String resolvedBaseCodePath;
    public float progress;
    public boolean sealed;
    public boolean active;
    public int mode;
    public long sizeBytes;
    public String appPackageName;
    public Bitmap appIcon;
    public CharSequence appLabel;

    public AltSessionInfo() {
    }

    protected AltSessionInfo(Parcel in) {
        sessionId = in.readInt();
        installerPackageName = in.readString();
        resolvedBaseCodePath = in.readString();
        progress = in.readFloat();
        sealed = in.readInt() != 0;
        active = in.readInt() != 0;
        mode = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(installerPackageName);
        dest.writeString(resolvedBaseCodePath);
        dest.writeFloat(progress);
        dest.writeInt(sealed ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(mode);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel != null ? appLabel.toString() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AltSessionInfo> CREATOR = new Creator<AltSessionInfo>() {
        @Override
        public AltSessionInfo createFromParcel(Parcel in) {
            return new AltSessionInfo(in);
        }

        @Override
        public AltSessionInfo[] newArray(int size) {
            return new AltSessionInfo[size];
        }
    };
}
