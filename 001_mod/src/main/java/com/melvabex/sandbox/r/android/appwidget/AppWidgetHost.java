package com.melvabex.sandbox.r.android.appwidget;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class AppWidgetHost {
    public static Class<?> Class = ClassDef.init(AppWidgetHost.class, "android.appwidget.AppWidgetHost");
    public static StaticFieldDef<IInterface> sService;
}
