package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ClipboardManager {
    public static Class<?> Class = ClassDef.init(ClipboardManager.class, "android.content.ClipboardManager");
    public static StaticMethodDef<Object> getService;
    public static StaticFieldDef<Object> sService;
}
