package com.melvabex.sandbox.r.android.graphics;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class HardwareRenderer {
    public static Class<?> Class = ClassDef.init(HardwareRenderer.class, "android.graphics.HardwareRenderer");
    public static StaticMethodDef<Void> setupDiskCache;
}
