/*
 * Mirrors the builder of android.app.time.TimeZoneConfiguration: a constructor handle, two boolean
 * setters for auto and geo detection, and build to produce the configuration object.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodInfo;

public class TimeZoneConfiguration {
    public static Class<?> Class = ClassDef.init(TimeZoneConfiguration.class, "android.app.time.TimeZoneConfiguration");

    public static class Builder {
        // The resolved Builder class is stored in the outer Class field
        static {
            // Touching TimeZoneConfiguration.Class initializes the outer class before this
            // assignment, so the value that remains is the Builder class.
            TimeZoneConfiguration.Class = ClassDef.init(Builder.class, "android.app.time.TimeZoneConfiguration$Builder");
        }

        public static CtorDef<?> ctor;

        @MethodInfo(boolean.class)
        public static MethodDef<?> setAutoDetectionEnabled;

        @MethodInfo(boolean.class)
        public static MethodDef<?> setGeoDetectionEnabled;

        public static MethodDef build;

    }

}
