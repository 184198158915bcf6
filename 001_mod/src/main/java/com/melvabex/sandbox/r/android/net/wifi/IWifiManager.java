package com.melvabex.sandbox.r.android.net.wifi;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IWifiManager {
    public static Class<?> Class = ClassDef.init(IWifiManager.class, "android.net.wifi.IWifiManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.net.wifi.IWifiManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
