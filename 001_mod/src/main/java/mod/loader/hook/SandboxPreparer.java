package mod.loader.hook;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the hidden API restrictions (Android P and later) so that the reflection mirrors the hooks
 * rest on can reach the framework's hidden fields and methods.
 */
public class SandboxPreparer {
    public static void prepare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getDeclaredMethod("getRuntime").invoke(null);
            Method exempt = runtime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            exempt.invoke(vm, (Object) new String[]{"L"});
        } catch (Throwable ignored) {
        }
    }
}
