package com.melvabex.sandbox.r.com.android.internal.view;

import com.melvabex.sandbox.r.ClassDef;

public class IInputMethodManager {
    public static Class<?> Class = ClassDef.init(IInputMethodManager.class, "com.android.internal.view.IInputMethodManager");
}
