package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ActivityClient_ {
    public static Class<?> Class = ClassDef.init(ActivityClient_.class, "android.app.ActivityClient");
    public static StaticFieldDef<Object> INTERFACE_SINGLETON;
    public static StaticMethodDef<IInterface> getActivityClientController;

    public static class ActivityClientControllerSingleton {
        public static Class<?> Class = ClassDef.init(ActivityClientControllerSingleton.class, "android.app.ActivityClient$ActivityClientControllerSingleton");
        public static FieldDef<IInterface> mKnownInstance;
    }
}
