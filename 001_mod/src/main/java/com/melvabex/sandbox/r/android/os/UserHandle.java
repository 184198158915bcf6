package com.melvabex.sandbox.r.android.os;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class UserHandle {
    public static Class<?> Class = ClassDef.init(UserHandle.class, "android.os.UserHandle");
    public static StaticMethodDef<Integer> getCallingUserId;
    public static StaticMethodDef<Integer> getUserId;
}
