package com.melvabex.sandbox.r.android.net;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ITetheringConnector {
    public static Class<?> Class = ClassDef.init(ITetheringConnector.class, "android.net.ITetheringConnector");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.net.ITetheringConnector$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
