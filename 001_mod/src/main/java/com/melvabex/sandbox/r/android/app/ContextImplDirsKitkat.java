package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ContextImplDirsKitkat {
    public static Class<?> Class = ClassDef.init(ContextImplDirsKitkat.class, "android.app.ContextImpl");
    public static FieldDef<Object> mExternalCacheDirs;
    public static FieldDef<Object> mExternalFilesDirs;
}
