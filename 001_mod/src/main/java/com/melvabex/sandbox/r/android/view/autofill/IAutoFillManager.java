package com.melvabex.sandbox.r.android.view.autofill;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAutoFillManager {
    public static Class<?> Class = ClassDef.init(IAutoFillManager.class, "android.view.autofill.IAutoFillManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.view.autofill.IAutoFillManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
