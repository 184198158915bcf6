package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class DropBoxManager {
    public static Class<?> Class = ClassDef.init(DropBoxManager.class, "android.os.DropBoxManager");
    public static FieldDef<IInterface> mService;
}
