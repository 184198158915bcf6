package com.melvabex.sandbox.s.service;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;

/** A PendingIntent token's registered tag and flags, and the token/PendingIntent conversions. */
public class PendingIntentData {
    public final String tag;
    public final int flags;

    public PendingIntentData(String tag, int flags) {
        this.tag = tag;
        this.flags = flags;
    }

    public static IBinder toBinder(PendingIntent pendingIntent) {
        Parcel parcel = Parcel.obtain();
        try {
            PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, parcel);
            parcel.setDataPosition(0);
            return parcel.readStrongBinder();
        } finally {
            parcel.recycle();
        }
    }

    public static PendingIntent toPendingIntent(IBinder token) {
        if (token == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeStrongBinder(token);
            parcel.setDataPosition(0);
            return PendingIntent.readPendingIntentOrNullFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
