package com.melvabex.sandbox.r.android.view;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IWindowManager {
    public static Class<?> Class = ClassDef.init(IWindowManager.class, "android.view.IWindowManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.view.IWindowManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
