package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class ServiceManagerQRelease {
    public static Class<?> Class = ClassDef.init(ServiceManagerQRelease.class, "android.os.ServiceManager");
    public static StaticFieldDef<java.util.Map<String, android.os.IBinder>> sCache;
}
