package com.melvabex.sandbox.r.android.view;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IGraphicsStats {
    public static Class<?> Class = ClassDef.init(IGraphicsStats.class, "android.view.IGraphicsStats");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.view.IGraphicsStats$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
