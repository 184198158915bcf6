package com.melvabex.sandbox.r.android.hardware.display;

import com.melvabex.sandbox.r.ClassDef;

public class IDisplayManager {
    public static Class<?> Class = ClassDef.init(IDisplayManager.class, "android.hardware.display.IDisplayManager");
}
