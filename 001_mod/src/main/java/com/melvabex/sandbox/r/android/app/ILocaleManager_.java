/*
 * Binds android.app.ILocaleManager and the static asInterface method of its Stub class.
 */
package com.melvabex.sandbox.r.android.app;

import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ILocaleManager_ {

    public static Class<?> Class = ClassDef.init(ILocaleManager_.class, "android.app.ILocaleManager");

    public static class Stub {

        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.ILocaleManager$Stub");


        /**
         * Selects the asInterface overload that takes a single IBinder.
         */
        @MethodInfo(IBinder.class)
        public static StaticMethodDef<IInterface> asInterface;
    }

}
