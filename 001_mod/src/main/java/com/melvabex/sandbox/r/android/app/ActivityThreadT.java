package com.melvabex.sandbox.r.android.app;

import android.app.LoadedApk;
import android.util.ArrayMap;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class ActivityThreadT {
    public static Class<?> Class = ClassDef.init(ActivityThreadT.class, "android.app.ActivityThread");
    @MethodReflectionInfo({"android.content.pm.ApplicationInfo"})
    public static MethodDef<LoadedApk> getPackageInfoNoCheck;
    public static MethodDef<Void> handleNewIntent;
    public static FieldDef<ArrayMap> mActivities;
}
