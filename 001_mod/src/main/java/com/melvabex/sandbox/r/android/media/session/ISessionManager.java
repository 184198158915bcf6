package com.melvabex.sandbox.r.android.media.session;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ISessionManager {
    public static Class<?> Class = ClassDef.init(ISessionManager.class, "android.media.session.ISessionManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.media.session.ISessionManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
