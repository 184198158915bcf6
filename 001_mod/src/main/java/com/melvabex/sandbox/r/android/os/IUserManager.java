package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IUserManager {
    public static Class<?> Class = ClassDef.init(IUserManager.class, "android.os.IUserManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.IUserManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
