package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * One account held by the sandbox's account service for one virtual user, stored in accounts.ini
 * through writeToParcel / readFromParcel.
 */
public class AltAccount {
    public int userId;
    public String name;
    public String type;
    public String password;
    public String previousName;
    public long lastAuthenticatedTime;
    public Map<String, String> userData = new HashMap<>();
    public Map<String, String> authTokens = new HashMap<>();
    public Map<String, Integer> visibility = new HashMap<>();

    public AltAccount(int userId, Account account) {
        this.userId = userId;
        this.name = account.name;
        this.type = account.type;
    }

    private AltAccount() {
    }

    public static AltAccount readFromParcel(Parcel parcel, int version) {
        AltAccount account = new AltAccount();
        account.userId = parcel.readInt();
        account.name = parcel.readString();
        account.type = parcel.readString();
        account.password = parcel.readString();
        account.previousName = parcel.readString();
        account.lastAuthenticatedTime = parcel.readLong();
        parcel.readMap(account.userData, String.class.getClassLoader());
        parcel.readMap(account.authTokens, String.class.getClassLoader());
        parcel.readMap(account.visibility, Integer.class.getClassLoader());
        return account;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(userId);
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(password);
        parcel.writeString(previousName);
        parcel.writeLong(lastAuthenticatedTime);
        parcel.writeMap(userData);
        parcel.writeMap(authTokens);
        parcel.writeMap(visibility);
    }
}
