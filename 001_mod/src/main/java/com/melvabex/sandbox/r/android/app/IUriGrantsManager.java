package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;

public class IUriGrantsManager {
    public static Class<?> Class = ClassDef.init(IUriGrantsManager.class, "android.app.IUriGrantsManager");
}
