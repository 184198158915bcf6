/*
 * Binds the mSync field of android.app.ContextImpl as an untyped FieldDef.
 */
package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ContextImpl_Before_V {

    public static Class<?> Class = ClassDef.init(ContextImpl_Before_V.class, "android.app.ContextImpl");

    public static FieldDef mSync;


}
