package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class NotificationManager {
    public static Class<?> Class = ClassDef.init(NotificationManager.class, "android.app.NotificationManager");
    public static StaticMethodDef<IInterface> getService;
    public static StaticFieldDef<IInterface> sService;
}
