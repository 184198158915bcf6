package com.melvabex.sandbox.r.android.content;

import android.content.SyncAdapterType;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class SyncAdapterTypeNMR1 {
    public static Class<?> Class = ClassDef.init(SyncAdapterTypeNMR1.class, "android.content.SyncAdapterType");
    @MethodReflectionInfo({"java.lang.String", "java.lang.String", "boolean", "boolean", "boolean", "boolean", "java.lang.String", "java.lang.String"})
    public static CtorDef<SyncAdapterType> ctor;
}
