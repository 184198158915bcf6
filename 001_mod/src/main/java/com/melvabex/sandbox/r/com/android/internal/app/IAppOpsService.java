package com.melvabex.sandbox.r.com.android.internal.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAppOpsService {
    public static Class<?> Class = ClassDef.init(IAppOpsService.class, "com.android.internal.app.IAppOpsService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.app.IAppOpsService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
