package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class SyncAdapterType {
    public static Class<?> Class = ClassDef.init(SyncAdapterType.class, "android.content.SyncAdapterType");
    @MethodReflectionInfo({"java.lang.String", "java.lang.String", "boolean", "boolean"})
    public static CtorDef<android.content.SyncAdapterType> ctor;
}
