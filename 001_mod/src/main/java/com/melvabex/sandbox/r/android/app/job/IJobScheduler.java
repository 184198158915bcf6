package com.melvabex.sandbox.r.android.app.job;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IJobScheduler {
    public static Class<?> Class = ClassDef.init(IJobScheduler.class, "android.app.job.IJobScheduler");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.job.IJobScheduler$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
