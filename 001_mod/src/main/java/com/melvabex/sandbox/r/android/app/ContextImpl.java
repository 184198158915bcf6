package com.melvabex.sandbox.r.android.app;

import android.app.LoadedApk;
import android.content.Context;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ContextImpl {
    public static Class<?> Class = ClassDef.init(ContextImpl.class, "android.app.ContextImpl");
    public static StaticMethodDef<Context> getImpl;
    public static MethodDef<Context> getReceiverRestrictedContext;
    public static FieldDef<String> mBasePackageName;
    public static FieldDef<LoadedApk> mPackageInfo;
    public static MethodDef<Void> setOuterContext;
}
