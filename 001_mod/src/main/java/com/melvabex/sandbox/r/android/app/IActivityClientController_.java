package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class IActivityClientController_ {
    public static Class<?> Class = ClassDef.init(IActivityClientController_.class, "android.app.IActivityClientController");
    public static MethodDef<Integer> getTaskForActivity;
}
