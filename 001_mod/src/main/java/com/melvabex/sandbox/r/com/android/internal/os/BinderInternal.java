package com.melvabex.sandbox.r.com.android.internal.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class BinderInternal {
    public static Class<?> Class = ClassDef.init(BinderInternal.class, "com.android.internal.os.BinderInternal");
    public static StaticMethodDef<Void> joinThreadPool;
}
