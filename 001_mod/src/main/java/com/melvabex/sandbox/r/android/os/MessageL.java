package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class MessageL {
    public static Class<?> Class = ClassDef.init(MessageL.class, "android.os.Message");
    public static StaticMethodDef<Void> updateCheckRecycle;
}
