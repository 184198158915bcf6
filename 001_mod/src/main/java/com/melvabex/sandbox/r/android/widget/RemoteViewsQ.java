package com.melvabex.sandbox.r.android.widget;

import android.app.PendingIntent;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import java.util.ArrayList;

public class RemoteViewsQ {
    public static Class<?> Class = ClassDef.init(RemoteViewsQ.class, "android.widget.RemoteViews");
    public static FieldDef<ArrayList> mActions;

    public static class ReflectionAction {
        public static Class<?> Class = ClassDef.init(ReflectionAction.class, "android.widget.RemoteViews$ReflectionAction");
        public static FieldDef<Integer> URI;
        public static FieldDef<Integer> type;
        public static FieldDef<Object> value;
    }

    public static class RemoteResponse {
        public static Class<?> Class = ClassDef.init(RemoteResponse.class, "android.widget.RemoteViews$RemoteResponse");
        public static FieldDef<PendingIntent> mPendingIntent;
    }

    public static class SetOnClickResponse {
        public static Class<?> Class = ClassDef.init(SetOnClickResponse.class, "android.widget.RemoteViews$SetOnClickResponse");
        public static FieldDef<Object> mResponse;
    }
}
