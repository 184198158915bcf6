package com.melvabex.sandbox.r.android.app.admin;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IDevicePolicyManager {
    public static Class<?> Class = ClassDef.init(IDevicePolicyManager.class, "android.app.admin.IDevicePolicyManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.admin.IDevicePolicyManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
