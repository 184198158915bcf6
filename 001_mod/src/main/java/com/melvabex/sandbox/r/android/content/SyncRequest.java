package com.melvabex.sandbox.r.android.content;

import android.accounts.Account;
import android.os.Bundle;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class SyncRequest {
    public static Class<?> Class = ClassDef.init(SyncRequest.class, "android.content.SyncRequest");
    public static FieldDef<Account> mAccountToSync;
    public static FieldDef<String> mAuthority;
    public static FieldDef<Bundle> mExtras;
    public static FieldDef<Boolean> mIsPeriodic;
    public static FieldDef<Long> mSyncRunTimeSecs;
}
