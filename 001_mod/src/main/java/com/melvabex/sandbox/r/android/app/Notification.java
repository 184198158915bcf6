package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class Notification {
    public static Class<?> Class = ClassDef.init(Notification.class, "android.app.Notification");
    public static MethodDef<Void> setLatestEventInfo;
}
