package com.melvabex.sandbox.r.com.android.internal;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticIntFieldDef;

public class R_ALT_O {
    public static Class<?> Class = ClassDef.init(R_ALT_O.class, "com.android.internal.R");

    public static class styleable {
        public static Class<?> Class = ClassDef.init(styleable.class, "com.android.internal.R$styleable");
        public static StaticIntFieldDef Window_windowSwipeToDismiss;
    }
}
