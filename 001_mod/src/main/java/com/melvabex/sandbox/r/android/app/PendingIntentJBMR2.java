package com.melvabex.sandbox.r.android.app;

import android.content.Intent;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class PendingIntentJBMR2 {
    public static Class<?> Class = ClassDef.init(PendingIntentJBMR2.class, "android.app.PendingIntent");
    public static MethodDef<Intent> getIntent;
}
