package com.melvabex.sandbox.r.android.content.pm;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ICrossProfileApps {
    public static Class<?> Class = ClassDef.init(ICrossProfileApps.class, "android.content.pm.ICrossProfileApps");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.content.pm.ICrossProfileApps$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
