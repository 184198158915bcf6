package com.melvabex.sandbox.r.android.os.storage;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IMountService {
    public static Class<?> Class = ClassDef.init(IMountService.class, "android.os.storage.IMountService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.storage.IMountService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
