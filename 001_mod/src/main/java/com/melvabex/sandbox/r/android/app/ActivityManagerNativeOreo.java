package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ActivityManagerNativeOreo {
    public static Class<?> Class = ClassDef.init(ActivityManagerNativeOreo.class, "android.app.ActivityManagerNative");
    public static StaticMethodDef<IInterface> getDefault;
}
