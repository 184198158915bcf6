package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ContextImpl_S {
    public static Class<?> Class = ClassDef.init(ContextImpl_S.class, "android.app.ContextImpl");
    public static FieldDef<Object> mAttributionSource;
}
