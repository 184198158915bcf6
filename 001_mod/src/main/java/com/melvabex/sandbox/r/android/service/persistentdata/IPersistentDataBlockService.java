package com.melvabex.sandbox.r.android.service.persistentdata;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IPersistentDataBlockService {
    public static Class<?> Class = ClassDef.init(IPersistentDataBlockService.class, "android.service.persistentdata.IPersistentDataBlockService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.service.persistentdata.IPersistentDataBlockService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
