package com.melvabex.sandbox.r.dalvik.system;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class VMRuntime {
    public static Class<?> Class = ClassDef.init(VMRuntime.class, "dalvik.system.VMRuntime");
    public static StaticMethodDef<dalvik.system.VMRuntime> getRuntime;
    public static MethodDef<Void> setTargetSdkVersion;
}
