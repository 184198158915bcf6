package com.melvabex.sandbox;

import java.lang.reflect.Method;

/** Lifts the hidden-API restriction for this process (VMRuntime.setHiddenApiExemptions("L")). */
public class CompatibleApi {
    private static boolean installed;

    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
            installed = true;
        } catch (Throwable e) {
            android.util.Log.w("CompatibleApi", e);
        }
    }
}
