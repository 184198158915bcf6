package com.melvabex.sandbox.r.android.hardware.biometrics;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAuthService {
    public static Class<?> Class = ClassDef.init(IAuthService.class, "android.hardware.biometrics.IAuthService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.hardware.biometrics.IAuthService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
