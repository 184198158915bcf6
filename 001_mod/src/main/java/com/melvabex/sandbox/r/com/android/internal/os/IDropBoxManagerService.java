package com.melvabex.sandbox.r.com.android.internal.os;

import com.melvabex.sandbox.r.ClassDef;

public class IDropBoxManagerService {
    public static Class<?> Class = ClassDef.init(IDropBoxManagerService.class, "com.android.internal.os.IDropBoxManagerService");
}
