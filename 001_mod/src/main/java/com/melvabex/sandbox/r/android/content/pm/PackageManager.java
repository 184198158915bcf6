package com.melvabex.sandbox.r.android.content.pm;

import android.content.pm.PackageInfo;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class PackageManager {
    public static Class<?> Class = ClassDef.init(PackageManager.class, "android.content.pm.PackageManager");
    @MethodReflectionInfo({"java.lang.String", "int"})
    public static MethodDef<PackageInfo> getPackageInfo;
}
