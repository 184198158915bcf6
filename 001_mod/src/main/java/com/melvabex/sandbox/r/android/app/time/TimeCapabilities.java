/*
 * Mirrors android.app.time.TimeCapabilities and its nested Builder. The Builder mirror offers a
 * constructor that takes a UserHandle, the build method and two int capability fields.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TimeCapabilities {
    public static Class<?> Class = ClassDef.init(TimeCapabilities.class, "android.app.time.TimeCapabilities");

    public static class Builder{
        // The resolved Builder class is stored in the outer Class field
        static {
            // Writing TimeCapabilities.Class first makes the outer class initialize, so its own
            // assignment runs and is then replaced by the Builder class.
            TimeCapabilities.Class = ClassDef.init(Builder.class, "android.app.time.TimeCapabilities$Builder");
        }

        @MethodReflectionInfo({"android.os.UserHandle"})
        public static CtorDef<?> ctor;

        public static MethodDef build;
        public static FieldDef<Integer> mConfigureAutoDetectionEnabledCapability;
        public static FieldDef<Integer> mSetManualTimeCapability;

    }

}
