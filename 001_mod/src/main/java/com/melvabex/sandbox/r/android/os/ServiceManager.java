package com.melvabex.sandbox.r.android.os;

import android.os.IBinder;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ServiceManager {
    public static Class<?> Class = ClassDef.init(ServiceManager.class, "android.os.ServiceManager");
    public static StaticMethodDef<IBinder> checkService;
    public static StaticMethodDef<IBinder> getService;
    public static StaticFieldDef<java.util.Map<String, android.os.IBinder>> sCache;
}
