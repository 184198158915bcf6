package com.melvabex.sandbox.r.android.os.storage;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IStorageManager {
    public static Class<?> Class = ClassDef.init(IStorageManager.class, "android.os.storage.IStorageManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.storage.IStorageManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
