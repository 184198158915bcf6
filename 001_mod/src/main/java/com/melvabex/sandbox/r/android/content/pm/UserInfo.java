package com.melvabex.sandbox.r.android.content.pm;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;
import com.melvabex.sandbox.r.StaticIntFieldDef;

public class UserInfo {
    public static Class<?> Class = ClassDef.init(UserInfo.class, "android.content.pm.UserInfo");
    public static StaticIntFieldDef FLAG_PRIMARY;
    @MethodReflectionInfo({"int", "java.lang.String", "int"})
    public static CtorDef<android.content.pm.UserInfo> ctor;
}
