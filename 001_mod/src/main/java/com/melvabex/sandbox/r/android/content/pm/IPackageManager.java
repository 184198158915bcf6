package com.melvabex.sandbox.r.android.content.pm;

import com.melvabex.sandbox.r.ClassDef;

public class IPackageManager {
    public static Class<?> Class = ClassDef.init(IPackageManager.class, "android.content.pm.IPackageManager");
}
