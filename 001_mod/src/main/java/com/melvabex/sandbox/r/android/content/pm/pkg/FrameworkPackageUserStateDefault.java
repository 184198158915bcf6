package com.melvabex.sandbox.r.android.content.pm.pkg;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;

public class FrameworkPackageUserStateDefault {
    public static Class<?> Class = ClassDef.init(FrameworkPackageUserStateDefault.class, "android.content.pm.pkg.FrameworkPackageUserStateDefault");
    public static CtorDef<Object> ctor;
}
