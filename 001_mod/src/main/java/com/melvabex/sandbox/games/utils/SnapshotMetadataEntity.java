package com.melvabex.sandbox.games.utils;

import android.os.Parcel;
import android.os.Parcelable;

import mod.loader.hook.SnapshotMetadataEntityCreator;

/** A snapshot's metadata, carried as one string. */
public class SnapshotMetadataEntity implements Parcelable {
    public static final Creator<SnapshotMetadataEntity> CREATOR = new SnapshotMetadataEntityCreator();
    public final String metadata;

    public SnapshotMetadataEntity(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(metadata);
    }
}
