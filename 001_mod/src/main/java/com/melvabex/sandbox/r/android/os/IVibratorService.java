package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IVibratorService {
    public static Class<?> Class = ClassDef.init(IVibratorService.class, "android.os.IVibratorService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.IVibratorService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
