package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class AppOpsManager {
    public static Class<?> Class = ClassDef.init(AppOpsManager.class, "android.app.AppOpsManager");
    public static FieldDef<IInterface> mService;
}
