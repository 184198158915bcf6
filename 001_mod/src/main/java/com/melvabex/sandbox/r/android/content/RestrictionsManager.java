package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class RestrictionsManager {
    public static Class<?> Class = ClassDef.init(RestrictionsManager.class, "android.content.RestrictionsManager");
    public static FieldDef<IInterface> mService;
}
