package com.melvabex.sandbox.r.android.app;

import android.graphics.drawable.Icon;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class NotificationM {
    public static Class<?> Class = ClassDef.init(NotificationM.class, "android.app.Notification");
    public static FieldDef<Icon> mLargeIcon;
    public static FieldDef<Icon> mSmallIcon;
}
