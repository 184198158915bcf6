package com.melvabex.sandbox.r.dalvik.system;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class BaseDexClassLoader {
    public static Class<?> Class = ClassDef.init(BaseDexClassLoader.class, "dalvik.system.BaseDexClassLoader");
    @MethodReflectionInfo({"java.lang.String"})
    public static MethodDef<Void> addDexPath;
}
