/*
 * Resolves android.app.time.TimeZoneDetectorStatus and holds its constructor, picked by an int
 * followed by the telephony and location algorithm status types mirrored in this package.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TimeZoneDetectorStatus {
    public static Class<?> Class = ClassDef.init(TimeZoneDetectorStatus.class, "android.app.time.TimeZoneDetectorStatus");
    @MethodReflectionInfo({"int","android.app.time.TelephonyTimeZoneAlgorithmStatus","android.app.time.LocationTimeZoneAlgorithmStatus"})
    public static CtorDef<?> ctor;
}
