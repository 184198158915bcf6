package com.melvabex.sandbox.r.android.app;

import android.util.Singleton;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class ActivityManagerOreo {
    public static Class<?> Class = ClassDef.init(ActivityManagerOreo.class, "android.app.ActivityManager");
    public static StaticFieldDef<Singleton> IActivityManagerSingleton;
}
