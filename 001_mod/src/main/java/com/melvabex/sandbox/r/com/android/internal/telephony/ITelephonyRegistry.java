package com.melvabex.sandbox.r.com.android.internal.telephony;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITelephonyRegistry {
    public static Class<?> Class = ClassDef.init(ITelephonyRegistry.class, "com.android.internal.telephony.ITelephonyRegistry");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telephony.ITelephonyRegistry$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
