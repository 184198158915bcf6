/*
 * Mirrors android.app.time.TimeConfiguration and its Builder: a constructor handle, build, and
 * setAutoDetectionEnabled, matched by a boolean parameter given as a Class object rather than as a
 * type-name string.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodInfo;

public class TimeConfiguration {
    public static Class<?> Class = ClassDef.init(TimeConfiguration.class, "android.app.time.TimeConfiguration");

    public static class Builder{
        // The resolved Builder class is stored in the outer Class field
        static {
            // Touching the outer field initializes TimeConfiguration first; after that, its Class
            // points at the Builder class.
            TimeConfiguration.Class = ClassDef.init(Builder.class, "android.app.time.TimeConfiguration$Builder");
        }
        public static CtorDef<?> ctor;
        public static MethodDef build;
        @MethodInfo(boolean.class)
        public static MethodDef<?> setAutoDetectionEnabled;
    }

}
