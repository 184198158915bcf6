package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import android.util.Singleton;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ActivityTaskManager {
    public static Class<?> Class = ClassDef.init(ActivityTaskManager.class, "android.app.ActivityTaskManager");
    public static StaticFieldDef<Singleton> IActivityTaskManagerSingleton;
    public static StaticMethodDef<IInterface> getService;
}
