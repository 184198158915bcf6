package com.melvabex.sandbox.r.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class Activity {
    public static Class<?> Class = ClassDef.init(Activity.class, "android.app.Activity");
    public static FieldDef<ActivityInfo> mActivityInfo;
    public static FieldDef<Boolean> mFinished;
    public static FieldDef<android.app.Activity> mParent;
    public static FieldDef<Integer> mResultCode;
    public static FieldDef<Intent> mResultData;
    public static FieldDef<IBinder> mToken;
}
