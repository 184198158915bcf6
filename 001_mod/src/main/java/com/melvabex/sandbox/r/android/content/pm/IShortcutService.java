package com.melvabex.sandbox.r.android.content.pm;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IShortcutService {
    public static Class<?> Class = ClassDef.init(IShortcutService.class, "android.content.pm.IShortcutService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.content.pm.IShortcutService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
