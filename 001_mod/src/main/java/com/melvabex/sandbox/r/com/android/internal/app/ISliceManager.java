package com.melvabex.sandbox.r.com.android.internal.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISliceManager {
    public static Class<?> Class = ClassDef.init(ISliceManager.class, "com.android.internal.app.ISliceManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.app.ISliceManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
