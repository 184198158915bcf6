package com.melvabex.sandbox.r.com.android.internal.telecom;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITelecomService_ {
    public static Class<?> Class = ClassDef.init(ITelecomService_.class, "com.android.internal.telecom.ITelecomService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "com.android.internal.telecom.ITelecomService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
