package com.melvabex.sandbox.r.android.net;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IConnectivityManager {
    public static Class<?> Class = ClassDef.init(IConnectivityManager.class, "android.net.IConnectivityManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.net.IConnectivityManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
