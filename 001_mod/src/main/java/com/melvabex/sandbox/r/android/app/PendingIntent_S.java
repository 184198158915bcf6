package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticIntFieldDef;

public class PendingIntent_S {
    public static Class<?> Class = ClassDef.init(PendingIntent_S.class, "android.app.PendingIntent");
    public static StaticIntFieldDef FLAG_MUTABLE;
}
