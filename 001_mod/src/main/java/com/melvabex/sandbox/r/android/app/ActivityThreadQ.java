package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class ActivityThreadQ {
    public static Class<?> Class = ClassDef.init(ActivityThreadQ.class, "android.app.ActivityThread");
    public static MethodDef<Void> handleNewIntent;
}
