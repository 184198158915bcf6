package com.melvabex.sandbox.r.android.content.rollback;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IRollbackManager {
    public static Class<?> Class = ClassDef.init(IRollbackManager.class, "android.content.rollback.IRollbackManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.content.rollback.IRollbackManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
