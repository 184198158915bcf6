package com.melvabex.sandbox.r.android.app;

import android.view.DisplayAdjustments;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class LoadedApkKitkat {
    public static Class<?> Class = ClassDef.init(LoadedApkKitkat.class, "android.app.LoadedApk");
    public static FieldDef<DisplayAdjustments> mDisplayAdjustments;
}
