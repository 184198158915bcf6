package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class ActivityThreadNMR1 {
    public static Class<?> Class = ClassDef.init(ActivityThreadNMR1.class, "android.app.ActivityThread");
    public static MethodDef<Object> performNewIntents;
}
