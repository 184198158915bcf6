package com.melvabex.sandbox.r.android.rms.resource;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ReceiverResourceM {
    public static Class<?> Class = ClassDef.init(ReceiverResourceM.class, "android.rms.resource.ReceiverResource");
    public static FieldDef<String[]> mWhiteList;
}
