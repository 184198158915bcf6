/*
 * Resolves android.app.time.TimeCapabilitiesAndConfig and holds its constructor, picked by the
 * type names TimeCapabilities and TimeConfiguration, which are mirrored next to it in this
 * package.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TimeCapabilitiesAndConfig {
    public static Class<?> Class = ClassDef.init(TimeCapabilitiesAndConfig.class, "android.app.time.TimeCapabilitiesAndConfig");
    @MethodReflectionInfo({"android.app.time.TimeCapabilities","android.app.time.TimeConfiguration"})
    public static CtorDef<?> ctor;

}
