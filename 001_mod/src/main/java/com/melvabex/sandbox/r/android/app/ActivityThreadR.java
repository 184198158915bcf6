package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class ActivityThreadR {
    public static Class<?> Class = ClassDef.init(ActivityThreadR.class, "android.app.ActivityThread");
    public static StaticFieldDef<IInterface> sPermissionManager;
}
