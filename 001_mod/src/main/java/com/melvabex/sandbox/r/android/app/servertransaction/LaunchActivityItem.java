package com.melvabex.sandbox.r.android.app.servertransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class LaunchActivityItem {
    public static Class<?> Class = ClassDef.init(LaunchActivityItem.class, "android.app.servertransaction.LaunchActivityItem");
    public static FieldDef<ActivityInfo> mInfo;
    public static FieldDef<Intent> mIntent;
}
