package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IGameManagerService {
    public static Class<?> Class = ClassDef.init(IGameManagerService.class, "android.app.IGameManagerService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.IGameManagerService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
