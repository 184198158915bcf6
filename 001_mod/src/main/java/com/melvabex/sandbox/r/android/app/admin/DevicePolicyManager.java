package com.melvabex.sandbox.r.android.app.admin;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class DevicePolicyManager {
    public static Class<?> Class = ClassDef.init(DevicePolicyManager.class, "android.app.admin.DevicePolicyManager");
    public static FieldDef<IInterface> mService;
}
