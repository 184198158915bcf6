package com.melvabex.sandbox.r.android.renderscript;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class RenderScriptCacheDir {
    public static Class<?> Class = ClassDef.init(RenderScriptCacheDir.class, "android.renderscript.RenderScriptCacheDir");
    public static StaticMethodDef<Void> setupDiskCache;
}
