package com.melvabex.sandbox.r.android.widget;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class RemoteViewsS {
    public static Class<?> Class = ClassDef.init(RemoteViewsS.class, "android.widget.RemoteViews");

    public static class ReflectionAction {
        public static Class<?> Class = ClassDef.init(ReflectionAction.class, "android.widget.RemoteViews$ReflectionAction");
        public static FieldDef<Object> value;
    }
}
