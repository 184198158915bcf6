package com.melvabex.sandbox.r.android.net;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITetheringManager {
    public static Class<?> Class = ClassDef.init(ITetheringManager.class, "android.net.ITetheringManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.net.ITetheringManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
