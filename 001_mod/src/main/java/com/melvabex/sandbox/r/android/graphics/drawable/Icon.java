package com.melvabex.sandbox.r.android.graphics.drawable;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

public class Icon {
    public static Class<?> Class = ClassDef.init(Icon.class, "android.graphics.drawable.Icon");
    public static MethodDef<Integer> getType;
    public static FieldDef<String> mString1;
}
