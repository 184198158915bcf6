package com.melvabex.sandbox.r.android.widget;

import android.app.PendingIntent;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import java.util.ArrayList;

public class RemoteViews {
    public static Class<?> Class = ClassDef.init(RemoteViews.class, "android.widget.RemoteViews");
    public static FieldDef<ArrayList> mActions;

    public static class ActionJellyBean17 {
        public static Class<?> Class = ClassDef.init(ActionJellyBean17.class, "android.widget.RemoteViews$Action");
        public static FieldDef<Integer> viewId;
    }

    public static class ReflectionAction {
        public static Class<?> Class = ClassDef.init(ReflectionAction.class, "android.widget.RemoteViews$ReflectionAction");
        public static FieldDef<Integer> URI;
        public static FieldDef<Integer> type;
        public static FieldDef<Object> value;
    }

    public static class SetOnClickPendingIntentJellyBean17 {
        public static Class<?> Class = ClassDef.init(SetOnClickPendingIntentJellyBean17.class, "android.widget.RemoteViews$SetOnClickPendingIntent");
        public static FieldDef<PendingIntent> pendingIntent;
    }
}
