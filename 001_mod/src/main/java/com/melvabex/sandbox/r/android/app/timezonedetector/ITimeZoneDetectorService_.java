/*
 * Resolves android.app.timezonedetector.ITimeZoneDetectorService and its nested Stub by name,
 * exposing the static asInterface that turns an IBinder into the service interface, typed as
 * IInterface.
 */
package com.melvabex.sandbox.r.android.app.timezonedetector;

import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITimeZoneDetectorService_ {
    public static Class<?> Class = ClassDef.init(ITimeZoneDetectorService_.class, "android.app.timezonedetector.ITimeZoneDetectorService");

    public static class Stub {
        /**
         * Stub.Class is resolved into its own field and does not replace the outer Class, unlike
         * the builders in the time package.
         */
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.timezonedetector.ITimeZoneDetectorService$Stub");
        @MethodInfo(IBinder.class)
        public static StaticMethodDef<IInterface> asInterface;
    }
}
