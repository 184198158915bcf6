package com.melvabex.sandbox.r.android.app.role;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IRoleManager {
    public static Class<?> Class = ClassDef.init(IRoleManager.class, "android.app.role.IRoleManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.role.IRoleManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
