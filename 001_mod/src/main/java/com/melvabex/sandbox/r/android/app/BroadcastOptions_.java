package com.melvabex.sandbox.r.android.app;

import android.app.BroadcastOptions;
import android.os.Bundle;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class BroadcastOptions_ {
    public static Class<?> Class = ClassDef.init(BroadcastOptions_.class, "android.app.BroadcastOptions");
    public static StaticMethodDef<BroadcastOptions> makeBasic;
    public static MethodDef<Bundle> toBundle;
}
