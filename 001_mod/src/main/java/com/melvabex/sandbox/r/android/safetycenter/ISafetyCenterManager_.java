/*
 * Resolves the hidden android.safetycenter.ISafetyCenterManager interface and its Stub by name,
 * exposing Stub.asInterface to convert an IBinder into the manager interface, returned as
 * IInterface.
 */
package com.melvabex.sandbox.r.android.safetycenter;

import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodInfo;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISafetyCenterManager_ {
    public static Class<?> Class = ClassDef.init(ISafetyCenterManager_.class, "android.safetycenter.ISafetyCenterManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.safetycenter.ISafetyCenterManager$Stub");
        @MethodInfo(IBinder.class)
        public static StaticMethodDef<IInterface> asInterface;
    }

}
