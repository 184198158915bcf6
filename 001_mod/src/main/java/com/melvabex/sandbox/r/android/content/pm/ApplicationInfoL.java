package com.melvabex.sandbox.r.android.content.pm;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ApplicationInfoL {
    public static Class<?> Class = ClassDef.init(ApplicationInfoL.class, "android.content.pm.ApplicationInfo");
    public static FieldDef<String> scanPublicSourceDir;
    public static FieldDef<String> scanSourceDir;
    public static FieldDef<String[]> splitPublicSourceDirs;
    public static FieldDef<String[]> splitSourceDirs;
}
