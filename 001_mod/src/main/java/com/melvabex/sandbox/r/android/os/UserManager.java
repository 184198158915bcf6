package com.melvabex.sandbox.r.android.os;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class UserManager {
    public static Class<?> Class = ClassDef.init(UserManager.class, "android.os.UserManager");
    public static FieldDef<IInterface> mService;
}
