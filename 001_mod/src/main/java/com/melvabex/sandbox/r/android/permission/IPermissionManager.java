package com.melvabex.sandbox.r.android.permission;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IPermissionManager {
    public static Class<?> Class = ClassDef.init(IPermissionManager.class, "android.permission.IPermissionManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.permission.IPermissionManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
