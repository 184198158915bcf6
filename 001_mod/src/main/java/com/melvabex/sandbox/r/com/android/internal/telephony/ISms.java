package com.melvabex.sandbox.r.com.android.internal.telephony;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISms {
    public static Class<?> Class = ClassDef.init(ISms.class, "com.android.internal.telephony.ISms");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telephony.ISms$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
