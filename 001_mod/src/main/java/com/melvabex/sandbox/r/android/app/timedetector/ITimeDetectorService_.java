/*
 * Resolves the hidden AIDL interface android.app.timedetector.ITimeDetectorService and its Stub by
 * name. asInterface is the static Stub method taking an IBinder, typed to return a plain
 * IInterface.
 */
package com.melvabex.sandbox.r.android.app.timedetector;

import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITimeDetectorService_ {
    public static Class<?> Class = ClassDef.init(ITimeDetectorService_.class, "android.app.timedetector.ITimeDetectorService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.timedetector.ITimeDetectorService$Stub");

        /**
         * For AIDL stubs, asInterface wraps a remote binder in a proxy, or returns the local
         * object when the binder lives in this process.
         */
        @MethodInfo(IBinder.class)
        public static StaticMethodDef<IInterface> asInterface;
    }
}
