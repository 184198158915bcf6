package com.melvabex.sandbox.r.android.appwidget;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class AppWidgetManagerLollipop {
    public static Class<?> Class = ClassDef.init(AppWidgetManagerLollipop.class, "android.appwidget.AppWidgetManager");
    public static FieldDef<IInterface> mService;
}
