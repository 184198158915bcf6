package mod.loader.arm;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.inject.Named;

import org.junit.Assert;
import org.junit.runners.model.InitializationError;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a phone start: the content providers of the manifest are created before
 * Application.onCreate, as Android does (Robolectric leaves this to its simulator), and native
 * graphics are loaded on the main thread before the app's threads draw; its storage has free
 * space. A test class marked AppProcess runs in that process of the app.
 */
public class PhoneRunner extends RobolectricTestRunner {
    /** The test runs in this process of the app, e.g. "mod.loader.armv8a:P0" for sandbox slot 0. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AppProcess {
        String value();
    }

    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                new AndroidSandbox.TestEnvironmentSpec(PhoneEnvironment.class)).build());
        AppProcess process = testClass.getAnnotation(AppProcess.class);
        if (process != null) {
            System.setProperty("mod.loader.process", process.value());
        }
    }

    /** Runs the main thread's work until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static class PhoneEnvironment extends AndroidTestEnvironment {
        public PhoneEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            setInstallContentProviders(true);
        }

        /** Before the Application: the graphics library is set up on the main thread, as a phone's zygote has it. */
        @Override
        protected Instrumentation pickInstrumentation() {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            new android.graphics.Canvas(bitmap).drawText("a", 0, 1, new android.graphics.Paint());
            bitmap.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20); // the phone's free space
            String process = System.getProperty("mod.loader.process");
            if (process != null) { // the system's record of this process, read before its own entry
                List<ActivityManager.RunningAppProcessInfo> processes = ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
                processes.add(0, new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null));
            }
            return super.pickInstrumentation();
        }
    }
}
