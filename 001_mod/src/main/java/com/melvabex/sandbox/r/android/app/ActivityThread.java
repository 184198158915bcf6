/*
 * Declares reflective handles on the platform's android.app.ActivityThread and several of its
 * nested classes. Each nested class loads one hidden class by name, and ClassDef.init fills its
 * static wrapper fields when that class is first initialized; a Class field left null means the
 * hidden class was not found or a member failed to bind. invokeInstallProvider calls
 * installProvider through the bound wrapper.
 */
package com.melvabex.sandbox.r.android.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.MethodReflectionInfo;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticIntFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityThread {

    /**
     * Class is declared first, so its initializer runs init before anything else; the wrapper
     * fields have no initializers of their own, so the values init stores are not overwritten.
     */
    public static Class<?> Class = ClassDef.init(ActivityThread.class, "android.app.ActivityThread");

    /**
     * Each wrapper field name must equal the name of the member in the hidden class, since lookups
     * use the field name.
     */
    public static FieldDef<Map> mProviderMap;
    public static FieldDef<Map> mActivities;
    public static FieldDef<Handler> mH;
    public static FieldDef<android.app.Instrumentation> mInstrumentation;
    public static FieldDef<ArrayList<Application>> mAllApplications;
    public static FieldDef<Map<String, WeakReference<?>>> mPackages;
    public static FieldDef<Application> mInitialApplication;
    public static FieldDef<Object> mBoundApplication;
    public static MethodDef<Object> getPackageInfoNoCheck;
    public static StaticFieldDef<IInterface> sPackageManager;
    public static MethodDef<Handler> getHandler;
    /**
     * Picks the overload whose parameter types are exactly these five.
     */
    @MethodInfo({IBinder.class, String.class, int.class, int.class, Intent.class})
    public static MethodDef<Void> sendActivityResult;
    public static MethodDef<Object> installProvider;
    public static StaticMethodDef<Object> currentActivityThread;

    public static class H {

        public static Class<?> Class = ClassDef.init(H.class, "android.app.ActivityThread$H");

        /**
         * If a constant is absent, get returns 0 rather than failing.
         */
        public static StaticIntFieldDef LAUNCH_ACTIVITY;
        public static StaticIntFieldDef RELAUNCH_ACTIVITY;
    }

    public static class ActivityClientRecord {


        public static Class<?> Class = ClassDef.init(ActivityClientRecord.class, "android.app.ActivityThread$ActivityClientRecord");


        public static FieldDef<android.app.Activity> activity;
        public static FieldDef<ActivityInfo> activityInfo;
        public static FieldDef<Intent> intent;
        public static FieldDef<IBinder> token;
        public static FieldDef packageInfo;

    }

    public static class ProviderClientRecord {


        public static Class<?> Class = ClassDef.init(ProviderClientRecord.class, "android.app.ActivityThread$ProviderClientRecord");

        @MethodReflectionInfo({"android.app.ActivityThread", "java.lang.String", "android.content.IContentProvider", "android.content.ContentProvider"})
        public static CtorDef<?> ctor;

        public static FieldDef<IInterface> mProvider;
        public static FieldDef<String> mName;

    }

    /**
     * Targets the same hidden class as ProviderClientRecord, but with another constructor
     * signature and an mHolder field instead of mName.
     */
    public static class ProviderClientRecordJB {


        public static Class<?> Class = ClassDef.init(ProviderClientRecordJB.class, "android.app.ActivityThread$ProviderClientRecord");

        /**
         * "[Ljava.lang.String;" is the Class.forName name for String[]; if both this constructor
         * and the no-arg one are absent, Class becomes null while mProvider and mHolder keep the
         * wrappers already stored.
         */
        @MethodReflectionInfo({"android.app.ActivityThread", "[Ljava.lang.String;", "android.content.IContentProvider", "android.content.ContentProvider", "android.app.IActivityManager$ContentProviderHolder"})
        public static CtorDef<?> ctor;

        public static FieldDef<IInterface> mProvider;
        public static FieldDef<Object> mHolder;

    }

    public static class ProviderClientRecordOreo {


        public static Class<?> Class = ClassDef.init(ProviderClientRecordOreo.class, "android.app.ActivityThread$ProviderClientRecord");

        /**
         * Same as ProviderClientRecordJB except for the type of the last constructor parameter.
         */
        @MethodReflectionInfo({"android.app.ActivityThread", "[Ljava.lang.String;", "android.content.IContentProvider", "android.content.ContentProvider", "android.app.ContentProviderHolder"})
        public static CtorDef<?> ctor;

        public static FieldDef<IInterface> mProvider;
        public static FieldDef<Object> mHolder;

    }

    public static class ProviderKeyJBMR1 {
        public static Class<?> Class = ClassDef.init(ProviderKeyJBMR1.class, "android.app.ActivityThread" + "$ProviderKey");

        @MethodInfo({String.class, int.class})
        public static CtorDef<?> ctor;
    }

    public static class AppBindData {


        public static Class<?> Class = ClassDef.init(AppBindData.class, "android.app.ActivityThread$AppBindData");


        public static FieldDef<Object> info;
        public static FieldDef<List<ProviderInfo>> providers;
        public static FieldDef<ApplicationInfo> appInfo;
        public static FieldDef<String> processName;
    }

    /**
     * providerInfo must not be null, because toString is called on it first. The arguments go in
     * the order shown to the first declared installProvider method, so they must fit its
     * signature; otherwise invoke prints the error and null comes back.
     */
    public static Object invokeInstallProvider(Object at, Context context, ProviderInfo providerInfo) {
        providerInfo.toString();
        return installProvider.invoke(at, context, null, providerInfo, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);
    }

}
