package com.melvabex.sandbox.r.android.app.usage;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class UsageStatsManager_ {
    public static Class<?> Class = ClassDef.init(UsageStatsManager_.class, "android.app.usage.IUsageStatsManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.usage.IUsageStatsManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
