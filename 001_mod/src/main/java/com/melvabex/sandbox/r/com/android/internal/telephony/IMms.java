package com.melvabex.sandbox.r.com.android.internal.telephony;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IMms {
    public static Class<?> Class = ClassDef.init(IMms.class, "com.android.internal.telephony.IMms");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telephony.IMms$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
