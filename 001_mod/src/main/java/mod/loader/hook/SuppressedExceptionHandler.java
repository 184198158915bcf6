/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed when the
 * runtime's Android SDK level is at least 19 or cannot be read, and otherwise falls back to the
 * inherited ThrowableUtils method. The SDK level is read once, by reflection, when SdkVersion is
 * first used.
 */
package mod.loader.hook;

import java.lang.reflect.Field;
import kotlin.jvm.internal.Intrinsics;

/**
 * 在 SDK 版本满足要求时通过 addSuppressed 附加被抑制的异常，否则交给父类处理。
 */
public class SuppressedExceptionHandler extends ThrowableUtils {
    /**
     * 检查SDK版本是否不低于给定值，版本未知时视为满足
     *
     * @param minVersion 所需的最低 sdk 版本
     * @return 版本未知或不低于 minVersion 时返回 true
     */
    private final boolean isSdkAtLeast(int minVersion) {
        Integer sdkVersion = SdkVersion.SDK_INT;

        // A null level counts as supported, so a runtime without android.os.Build, such as a plain
        // JVM, takes the addSuppressed path.
        return sdkVersion == null || sdkVersion >= minVersion;
    }

    /**
     * 常量类，记录sdk数据
     */
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();

        public static final Integer SDK_INT;

        private SdkVersion() {

        }
        static {
            Integer sdkVersion = null;
            Integer valueSdkInt = null;
            try {
                // Looking the field up by reflection needs no compile-time reference to
                // android.os.Build, and any failure leaves the level unknown.
                Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                // 访问此字段
                Object INT = field.get((Object)null);
                if (INT instanceof Integer) {
                    valueSdkInt = (Integer) INT;
                } else {
                    valueSdkInt = null;
                }
            } catch (Throwable e) {
                valueSdkInt = null;
            }
            // Zero or negative values count as unknown, the same as a failed lookup.
            if (valueSdkInt != null && valueSdkInt.intValue() > 0) {
                sdkVersion = valueSdkInt;
            } else {
                sdkVersion = null;
            }
            SDK_INT = sdkVersion;
        }
    }

    @Override
    public void addSuppressedSafely(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isSdkAtLeast(19)) throwable.addSuppressed(exception);
        else {
            super.addSuppressedSafely(throwable, exception);
        }
    }
}
