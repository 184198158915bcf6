package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;

public class IActivityTaskManager {
    public static Class<?> Class = ClassDef.init(IActivityTaskManager.class, "android.app.IActivityTaskManager");
}
