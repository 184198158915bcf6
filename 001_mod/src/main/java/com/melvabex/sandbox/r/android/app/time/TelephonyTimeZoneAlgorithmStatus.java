/*
 * Resolves android.app.time.TelephonyTimeZoneAlgorithmStatus by name and holds a handle to its
 * constructor that takes a single int.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class TelephonyTimeZoneAlgorithmStatus {
    public static Class<?> Class = ClassDef.init(TelephonyTimeZoneAlgorithmStatus.class, "android.app.time.TelephonyTimeZoneAlgorithmStatus");

    @MethodReflectionInfo({"int"})
    public static CtorDef<?> ctor;

}
