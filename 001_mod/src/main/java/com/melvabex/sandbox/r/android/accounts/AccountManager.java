package com.melvabex.sandbox.r.android.accounts;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class AccountManager {
    public static Class<?> Class = ClassDef.init(AccountManager.class, "android.accounts.AccountManager");
    public static FieldDef<IInterface> mService;
}
