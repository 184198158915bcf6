package com.melvabex.sandbox.r.android.security.net.config;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ApplicationConfig {
    public static Class<?> Class = ClassDef.init(ApplicationConfig.class, "android.security.net.config.ApplicationConfig");
    @MethodReflectionInfo({"android.security.net.config.ConfigSource"})
    public static CtorDef<android.security.net.config.ApplicationConfig> ctor;
    public static StaticMethodDef<Void> setDefaultInstance;
}
