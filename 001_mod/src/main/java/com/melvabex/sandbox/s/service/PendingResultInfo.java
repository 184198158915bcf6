package com.melvabex.sandbox.s.service;

import android.content.BroadcastReceiver;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** The parts of a BroadcastReceiver.PendingResult that cross a binder call, so it can be finished elsewhere. */
public class PendingResultInfo implements Parcelable {
    public static final Creator<PendingResultInfo> CREATOR = new Creator<PendingResultInfo>() {
        public PendingResultInfo createFromParcel(Parcel in) {
            return new PendingResultInfo(in);
        }

        public PendingResultInfo[] newArray(int size) {
            return new PendingResultInfo[size];
        }
    };
    public int resultCode;
    public String resultData;
    public android.os.Bundle resultExtras;
    public boolean ordered;
    public boolean sticky;
    /** Names this result across binder calls: the key the service files it under. */
    public IBinder token = new Binder();
    private BroadcastReceiver.PendingResult pendingResult;

    public PendingResultInfo(BroadcastReceiver.PendingResult result) {
        this.pendingResult = result;
        if (result != null) {
            resultCode = result.getResultCode();
            resultData = result.getResultData();
            resultExtras = result.getResultExtras(false);
            ordered = com.melvabex.sandbox.r.android.content.BroadcastReceiver.PendingResult.mOrderedHint.get(result);
            sticky = com.melvabex.sandbox.r.android.content.BroadcastReceiver.PendingResult.mInitialStickyHint.get(result);
        }
    }

    protected PendingResultInfo(Parcel in) {
        resultCode = in.readInt();
        resultData = in.readString();
        resultExtras = in.readBundle(getClass().getClassLoader());
        ordered = in.readInt() != 0;
        sticky = in.readInt() != 0;
        token = in.readStrongBinder();
    }

    /** The original result when it was made in this process; otherwise one built from the parcelled values. */
    public BroadcastReceiver.PendingResult toPendingResult() {
        if (pendingResult == null) {
            pendingResult = new BroadcastReceiver.PendingResult(resultCode, resultData, resultExtras, 0, ordered, sticky, null, 0, 0);
        }
        return pendingResult;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(resultData);
        dest.writeBundle(resultExtras);
        dest.writeInt(ordered ? 1 : 0);
        dest.writeInt(sticky ? 1 : 0);
        dest.writeStrongBinder(token);
    }
}
