package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class ActivityThreadN {
    public static Class<?> Class = ClassDef.init(ActivityThreadN.class, "android.app.ActivityThread");
    public static MethodDef<Object> performNewIntents;
}
