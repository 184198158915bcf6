package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IPowerManager {
    public static Class<?> Class = ClassDef.init(IPowerManager.class, "android.os.IPowerManager");
    public static MethodDef<Void> releaseWakeLock;

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.os.IPowerManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
