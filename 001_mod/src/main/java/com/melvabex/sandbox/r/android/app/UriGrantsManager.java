package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import android.util.Singleton;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class UriGrantsManager {
    public static Class<?> Class = ClassDef.init(UriGrantsManager.class, "android.app.UriGrantsManager");
    public static StaticFieldDef<Singleton> IUriGrantsManagerSingleton;
    public static StaticMethodDef<IInterface> getService;
}
