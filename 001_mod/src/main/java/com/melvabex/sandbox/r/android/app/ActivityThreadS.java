package com.melvabex.sandbox.r.android.app;

import android.util.ArrayMap;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import java.util.Map;

public class ActivityThreadS {
    public static Class<?> Class = ClassDef.init(ActivityThreadS.class, "android.app.ActivityThread");
    public static MethodDef<Void> handleNewIntent;
    public static FieldDef<ArrayMap> mActivities;
    public static FieldDef<Map> mLaunchingActivities;
}
