package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISearchManager {
    public static Class<?> Class = ClassDef.init(ISearchManager.class, "android.app.ISearchManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.ISearchManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
