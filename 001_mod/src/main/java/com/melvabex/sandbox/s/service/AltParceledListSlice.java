package com.melvabex.sandbox.s.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A list of Parcelables passed through a binder call. */
public class AltParceledListSlice<T extends Parcelable> implements Parcelable {
    public static final Creator<AltParceledListSlice> CREATOR = new Creator<AltParceledListSlice>() {
        public AltParceledListSlice createFromParcel(Parcel in) {
            AltParceledListSlice slice = new AltParceledListSlice();
            slice.readFromParcel(in);
            return slice;
        }

        public AltParceledListSlice[] newArray(int size) {
            return new AltParceledListSlice[size];
        }
    };
    private final List<T> list;

    public AltParceledListSlice() {
        this(new ArrayList<T>());
    }

    public AltParceledListSlice(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /** Replaces the items with those of the parcel (the reply of an out-parameter call). */
    public void readFromParcel(Parcel in) {
        list.clear();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            list.add((T) in.readParcelable(AltParceledListSlice.class.getClassLoader()));
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(list.size());
        for (T item : list) {
            dest.writeParcelable(item, flags);
        }
    }
}
