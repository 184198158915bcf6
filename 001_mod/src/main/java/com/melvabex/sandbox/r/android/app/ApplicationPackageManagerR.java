package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ApplicationPackageManagerR {
    public static Class<?> Class = ClassDef.init(ApplicationPackageManagerR.class, "android.app.ApplicationPackageManager");
    public static FieldDef<IInterface> mPermissionManager;
}
