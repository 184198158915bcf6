package com.melvabex.sandbox.r.android.rms.resource;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ReceiverResourceLP {
    public static Class<?> Class = ClassDef.init(ReceiverResourceLP.class, "android.rms.resource.ReceiverResource");
    public static FieldDef<Object> mResourceConfig;
}
