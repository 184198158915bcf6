package com.melvabex.sandbox.r.android.hardware.fingerprint;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class FingerprintManager_ {
    public static Class<?> Class = ClassDef.init(FingerprintManager_.class, "android.hardware.fingerprint.IFingerprintService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.hardware.fingerprint.IFingerprintService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
