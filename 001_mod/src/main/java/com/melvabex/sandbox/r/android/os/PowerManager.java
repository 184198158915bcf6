package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class PowerManager {
    public static Class<?> Class = ClassDef.init(PowerManager.class, "android.os.PowerManager");
    public static FieldDef<IInterface> mService;
}
