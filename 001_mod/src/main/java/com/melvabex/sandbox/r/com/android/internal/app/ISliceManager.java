package com.melvabex.sandbox.r.com.android.internal.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISliceManager {
    public static Class<?> Class = ClassDef.init(ISliceManager.class, "android.app.slice.ISliceManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.slice.ISliceManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
