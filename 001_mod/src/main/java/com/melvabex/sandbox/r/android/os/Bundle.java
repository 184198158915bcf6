package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class Bundle {
    public static Class<?> Class = ClassDef.init(Bundle.class, "android.os.Bundle");
    public static FieldDef<Boolean> mAllowFds;
}
