package com.melvabex.sandbox.r.android.hardware.location;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IContextHubService {
    public static Class<?> Class = ClassDef.init(IContextHubService.class, "android.hardware.location.IContextHubService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.hardware.location.IContextHubService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
