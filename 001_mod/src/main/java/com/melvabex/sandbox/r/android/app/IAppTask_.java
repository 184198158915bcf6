package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;

public class IAppTask_ {
    public static Class<?> Class = ClassDef.init(IAppTask_.class, "android.app.IAppTask");
}
