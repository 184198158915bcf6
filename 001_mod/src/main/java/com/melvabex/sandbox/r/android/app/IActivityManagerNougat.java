package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class IActivityManagerNougat {
    public static Class<?> Class = ClassDef.init(IActivityManagerNougat.class, "android.app.IActivityManager");
    public static MethodDef<Boolean> finishActivity;
}
