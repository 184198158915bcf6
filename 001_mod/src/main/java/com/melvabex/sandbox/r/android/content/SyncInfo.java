package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class SyncInfo {
    public static Class<?> Class = ClassDef.init(SyncInfo.class, "android.content.SyncInfo");
    @MethodReflectionInfo({"int", "android.accounts.Account", "java.lang.String", "long"})
    public static CtorDef<android.content.SyncInfo> ctor;
}
