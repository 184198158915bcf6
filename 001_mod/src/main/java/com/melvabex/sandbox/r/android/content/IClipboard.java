package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;

public class IClipboard {
    public static Class<?> Class = ClassDef.init(IClipboard.class, "android.content.IClipboard");
}
