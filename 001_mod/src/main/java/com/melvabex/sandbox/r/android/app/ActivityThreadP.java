package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticIntFieldDef;

public class ActivityThreadP {
    public static Class<?> Class = ClassDef.init(ActivityThreadP.class, "android.app.ActivityThread");

    public static class H {
        public static Class<?> Class = ClassDef.init(H.class, "android.app.ActivityThread$H");
        public static StaticIntFieldDef EXECUTE_TRANSACTION;
        public static StaticIntFieldDef RELAUNCH_ACTIVITY;
    }
}
