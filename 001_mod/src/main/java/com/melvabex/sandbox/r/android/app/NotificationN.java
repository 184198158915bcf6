package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class NotificationN {
    public static Class<?> Class = ClassDef.init(NotificationN.class, "android.app.Notification");

    public static class Builder {
        public static Class<?> Class = ClassDef.init(Builder.class, "android.app.Notification$Builder");
        public static StaticMethodDef<android.app.Notification.Builder> recoverBuilder;
    }
}
