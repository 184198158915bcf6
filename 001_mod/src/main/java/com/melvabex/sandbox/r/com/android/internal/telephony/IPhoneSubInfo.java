package com.melvabex.sandbox.r.com.android.internal.telephony;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IPhoneSubInfo {
    public static Class<?> Class = ClassDef.init(IPhoneSubInfo.class, "com.android.internal.telephony.IPhoneSubInfo");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telephony.IPhoneSubInfo$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
