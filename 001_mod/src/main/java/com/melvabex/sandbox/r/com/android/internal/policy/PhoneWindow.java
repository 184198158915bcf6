package com.melvabex.sandbox.r.com.android.internal.policy;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class PhoneWindow {
    public static Class<?> Class = ClassDef.init(PhoneWindow.class, "com.android.internal.policy.PhoneWindow");

    public static class WindowManagerHolder {
        public static Class<?> Class = ClassDef.init(WindowManagerHolder.class, "com.android.internal.policy.PhoneWindow$WindowManagerHolder");
        public static StaticFieldDef<IInterface> sWindowManager;
    }
}
