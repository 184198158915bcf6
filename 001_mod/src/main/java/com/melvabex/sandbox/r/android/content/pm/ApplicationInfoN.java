package com.melvabex.sandbox.r.android.content.pm;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ApplicationInfoN {
    public static Class<?> Class = ClassDef.init(ApplicationInfoN.class, "android.content.pm.ApplicationInfo");
    public static FieldDef<String> credentialProtectedDataDir;
    public static FieldDef<String> deviceProtectedDataDir;
}
