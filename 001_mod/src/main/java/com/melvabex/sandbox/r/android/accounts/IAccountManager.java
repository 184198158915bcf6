package com.melvabex.sandbox.r.android.accounts;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAccountManager {
    public static Class<?> Class = ClassDef.init(IAccountManager.class, "android.accounts.IAccountManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.accounts.IAccountManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
