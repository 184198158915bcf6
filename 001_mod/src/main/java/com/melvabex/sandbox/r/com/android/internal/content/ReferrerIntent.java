package com.melvabex.sandbox.r.com.android.internal.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class ReferrerIntent {
    public static Class<?> Class = ClassDef.init(ReferrerIntent.class, "com.android.internal.content.ReferrerIntent");
    @MethodReflectionInfo({"android.content.Intent", "java.lang.String"})
    public static CtorDef<com.android.internal.content.ReferrerIntent> ctor;
}
