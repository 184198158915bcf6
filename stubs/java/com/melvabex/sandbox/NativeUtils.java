package com.melvabex.sandbox;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import com.melvabex.sandbox.s.service.AltDexOverride;

/**
 * Stand-in for the sandbox's native library (JNI class NativeUtils), which does not ship with the
 * sources. File work (delete, scan) is done in Java; the guest-process hooks (I/O redirection,
 * uid forging, dex overrides, crash handler) cannot act on a JVM and do nothing.
 */
public class NativeUtils {
    public static void nativeRmDir(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void nativeScanFolder(NativeObserver observer, String path) {
        observer.onResult(1, size(new File(path)));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** No process outside this JVM is started by the stand-in, so there is no orphan to kill. */
    public static void nativeKillOrphans(boolean all) {
    }

    public static boolean isSandboxReady() {
        return false;
    }

    /** Maps a redirected path back to the guest's view; without redirection it is the same path. */
    public static String n(String path) {
        return path;
    }

    public static long nativeGetFuncPtr(int index, int variant) {
        return 0;
    }

    public static void installDexOverrides(List<AltDexOverride> overrides) {
    }

    public static void nativeIORedirect(String from, String to) {
    }

    public static void setupSandbox(Context context, boolean internalLib) {
    }

    public static void startForgeUid(int vuid, Method getCallingUid, int sdk, String key, String host, String token, String[] extraPackages, Method getCallingPid) {
    }

    public static void startNormalizeUid(int vuid, Method getCallingUid, int sdk) {
    }

    public static void nativeProcessMethods(boolean enable) {
    }

    public static void hookSetHiddenApiExemptions(Method method) {
    }

    public static void nativeRunCrashHandler() {
    }

    public static boolean nativePrepareCrashReport(int pid, int tid) {
        return false;
    }

    public static void nativeCrashReport(int pid, int tid, int sig, int errno) {
    }
}
