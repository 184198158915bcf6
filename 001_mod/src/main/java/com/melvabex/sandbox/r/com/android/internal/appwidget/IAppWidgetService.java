package com.melvabex.sandbox.r.com.android.internal.appwidget;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAppWidgetService {
    public static Class<?> Class = ClassDef.init(IAppWidgetService.class, "com.android.internal.appwidget.IAppWidgetService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.appwidget.IAppWidgetService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
