package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IRestrictionsManager {
    public static Class<?> Class = ClassDef.init(IRestrictionsManager.class, "android.content.IRestrictionsManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.content.IRestrictionsManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
