/*
 * An immutable-in-practice key for a notification, made of its id and optional tag, that can be
 * parcelled and used in hash-based collections. Two records are equal when the ids match and the
 * tags match, and two null tags count as matching. A null tag adds 0 to the hash, so id 3 with tag
 * null hashes to 3.
 */
package com.melvabex.sandbox.s.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AltNotificationRecord implements Parcelable {
    public static final Creator<AltNotificationRecord> CREATOR = new Creator<AltNotificationRecord>() {
        @Override
        public AltNotificationRecord createFromParcel(Parcel in) {
            return new AltNotificationRecord(in);
        }

        @Override
        public AltNotificationRecord[] newArray(int size) {
            return new AltNotificationRecord[size];
        }
    };
    public int id;
    public String tag;

    public AltNotificationRecord(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    protected AltNotificationRecord(Parcel in) {
        id = in.readInt();
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AltNotificationRecord) {
            AltNotificationRecord record = (AltNotificationRecord) o;
            return id == record.id && TextUtils.equals(tag, record.tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id + (tag != null ? tag.hashCode() : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tag);
    }
}
