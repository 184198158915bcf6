package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ActivityManagerNative {
    public static Class<?> Class = ClassDef.init(ActivityManagerNative.class, "android.app.ActivityManagerNative");
    public static StaticFieldDef<Object> gDefault;
    public static StaticMethodDef<IInterface> getDefault;
}
