package com.melvabex.sandbox.r.android.content.pm;

import android.os.Bundle;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class PackageParserQ {
    public static Class<?> Class = ClassDef.init(PackageParserQ.class, "android.content.pm.PackageParser");

    public static class Package {
        public static Class<?> Class = ClassDef.init(Package.class, "android.content.pm.PackageParser$Package");
        public static FieldDef<Bundle> mAppMetaData;
    }
}
