package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account as the sandbox's account service lists it; fromHost marks one that lives in the
 * device's own account manager rather than in the sandbox.
 */
public class AccountWrapper extends Account {
    public boolean fromHost;

    public AccountWrapper(String name, String type) {
        super(name, type);
    }

    private AccountWrapper(Parcel in) {
        super(in);
        fromHost = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fromHost ? 1 : 0);
    }

    public static final Parcelable.Creator<AccountWrapper> CREATOR = new Parcelable.Creator<AccountWrapper>() {
        @Override
        public AccountWrapper createFromParcel(Parcel in) {
            return new AccountWrapper(in);
        }

        @Override
        public AccountWrapper[] newArray(int size) {
            return new AccountWrapper[size];
        }
    };
}
