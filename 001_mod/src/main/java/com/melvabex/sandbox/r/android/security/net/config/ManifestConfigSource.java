package com.melvabex.sandbox.r.android.security.net.config;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class ManifestConfigSource {
    public static Class<?> Class = ClassDef.init(ManifestConfigSource.class, "android.security.net.config.ManifestConfigSource");
    @MethodReflectionInfo({"android.content.Context"})
    public static CtorDef<android.security.net.config.ManifestConfigSource> ctor;
}
