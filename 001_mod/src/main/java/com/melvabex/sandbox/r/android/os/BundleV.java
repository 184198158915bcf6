/*
 * Mirrors android.os.Bundle directly from its Class object and exposes the hidden instance method
 * setAllowFds, which takes a boolean and is typed to return Boolean.
 */
package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodInfo;

public class BundleV {
    public static Class<?> Class = ClassDef.init(BundleV.class, android.os.Bundle.class);

    @MethodInfo({boolean.class})
    public static MethodDef<Boolean> setAllowFds;

}
