/*
 * Binds a mirror of the platform class android.app.time.LocationTimeZoneAlgorithmStatus by name
 * through ClassDef.init, and holds a static handle to its constructor.
 */
package com.melvabex.sandbox.r.android.app.time;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class LocationTimeZoneAlgorithmStatus {
    public static Class<?> Class = ClassDef.init(LocationTimeZoneAlgorithmStatus.class, "android.app.time.LocationTimeZoneAlgorithmStatus");


    /**
     * The constructor is picked by its parameter type names, in order: int, int, a provider
     * status, int, a provider status.
     */
    @MethodReflectionInfo({"int", "int", "android.service.timezone.TimeZoneProviderStatus", "int", "android.service.timezone.TimeZoneProviderStatus"})
    public static CtorDef<?> ctor;

}
