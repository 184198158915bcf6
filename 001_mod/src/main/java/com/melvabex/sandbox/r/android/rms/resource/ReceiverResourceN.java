package com.melvabex.sandbox.r.android.rms.resource;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import java.util.List;

public class ReceiverResourceN {
    public static Class<?> Class = ClassDef.init(ReceiverResourceN.class, "android.rms.resource.ReceiverResource");
    public static FieldDef<List> mWhiteList;
}
