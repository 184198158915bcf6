/*
 * Resolves android.app.time.TimeZoneCapabilitiesAndConfig and holds its constructor, chosen by
 * three type names in order: detector status, capabilities, configuration. Each of these has its
 * own mirror in this package.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TimeZoneCapabilitiesAndConfig {
    public static Class<?> Class = ClassDef.init(TimeZoneCapabilitiesAndConfig.class, "android.app.time.TimeZoneCapabilitiesAndConfig");
    @MethodReflectionInfo({"android.app.time.TimeZoneDetectorStatus",
            "android.app.time.TimeZoneCapabilities",
            "android.app.time.TimeZoneConfiguration"})
    public static CtorDef<?> ctor;

}
