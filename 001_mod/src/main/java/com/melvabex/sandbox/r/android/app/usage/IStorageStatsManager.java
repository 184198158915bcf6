package com.melvabex.sandbox.r.android.app.usage;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IStorageStatsManager {
    public static Class<?> Class = ClassDef.init(IStorageStatsManager.class, "android.app.usage.IStorageStatsManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.usage.IStorageStatsManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
