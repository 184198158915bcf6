package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IDeviceIdentifiersPolicyService {
    public static Class<?> Class = ClassDef.init(IDeviceIdentifiersPolicyService.class, "android.os.IDeviceIdentifiersPolicyService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.IDeviceIdentifiersPolicyService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
