package com.melvabex.sandbox.r.android.app;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class Service {
    public static Class<?> Class = ClassDef.init(Service.class, "android.app.Service");
    public static MethodDef<Void> attach;
}
