package com.melvabex.sandbox.r.android.view;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class ThreadedRenderer {
    public static Class<?> Class = ClassDef.init(ThreadedRenderer.class, "android.view.ThreadedRenderer");
    public static MethodDef<Object> setupDiskCache;
}
