package com.melvabex.sandbox.r.android.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.ApplicationInfo;
import android.os.IInterface;
import android.util.ArrayMap;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

public class LoadedApk {
    public static Class<?> Class = ClassDef.init(LoadedApk.class, "android.app.LoadedApk");
    public static MethodDef<ClassLoader> getClassLoader;
    public static FieldDef<String> mAppDir;
    public static FieldDef<ApplicationInfo> mApplicationInfo;
    public static FieldDef<ClassLoader> mClassLoader;
    public static FieldDef<String> mPackageName;
    public static FieldDef<ArrayMap> mReceivers;
    public static FieldDef<String> mResDir;
    public static MethodDef<Application> makeApplication;

    public static class ReceiverDispatcher {
        public static Class<?> Class = ClassDef.init(ReceiverDispatcher.class, "android.app.LoadedApk$ReceiverDispatcher");
        public static MethodDef<IInterface> getIIntentReceiver;
        public static FieldDef<BroadcastReceiver> mReceiver;
    }

    public static class ReceiverDispatcher_S {
        public static Class<?> Class = ClassDef.init(ReceiverDispatcher_S.class, "android.app.LoadedApk$ReceiverDispatcher");
        public static MethodDef<IInterface> getIIntentReceiver;
    }
}
