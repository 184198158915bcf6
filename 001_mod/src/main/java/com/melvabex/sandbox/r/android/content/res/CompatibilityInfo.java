package com.melvabex.sandbox.r.android.content.res;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class CompatibilityInfo {
    public static Class<?> Class = ClassDef.init(CompatibilityInfo.class, "android.content.res.CompatibilityInfo");
    @MethodReflectionInfo({"android.content.pm.ApplicationInfo", "int", "int", "boolean"})
    public static CtorDef<android.content.res.CompatibilityInfo> ctor;
}
