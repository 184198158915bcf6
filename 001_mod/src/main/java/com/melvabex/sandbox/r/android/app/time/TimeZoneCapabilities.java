/*
 * Mirrors android.app.time.TimeZoneCapabilities through its Builder. It covers a constructor
 * taking a UserHandle, build, three int capability fields, and setUseLocationEnabled, which is
 * matched by a boolean Class parameter.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TimeZoneCapabilities {
    public static Class<?> Class = ClassDef.init(TimeZoneCapabilities.class, "android.app.time.TimeZoneCapabilities");

    public static class Builder {
        // The resolved Builder class is stored in the outer Class field
        static {
            // Assigning the outer field initializes TimeZoneCapabilities first. Once Builder
            // loads, the outer Class refers to the Builder class and no longer to
            // TimeZoneCapabilities.
            TimeZoneCapabilities.Class = ClassDef.init(Builder.class, "android.app.time.TimeZoneCapabilities$Builder");
        }

        @MethodReflectionInfo({"android.os.UserHandle"})
        public static CtorDef<?> ctor;

        public static MethodDef build;
        public static FieldDef<Integer> mConfigureAutoDetectionEnabledCapability;
        public static FieldDef<Integer> mConfigureGeoDetectionEnabledCapability;
        public static FieldDef<Integer> mSetManualTimeZoneCapability;
        @MethodInfo(boolean.class)
        public static MethodDef<?> setUseLocationEnabled;
    }

}
