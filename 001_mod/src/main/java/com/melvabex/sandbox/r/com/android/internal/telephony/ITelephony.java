package com.melvabex.sandbox.r.com.android.internal.telephony;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITelephony {
    public static Class<?> Class = ClassDef.init(ITelephony.class, "com.android.internal.telephony.ITelephony");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telephony.ITelephony$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
