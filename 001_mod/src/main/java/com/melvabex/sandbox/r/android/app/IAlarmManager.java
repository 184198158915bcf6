package com.melvabex.sandbox.r.android.app;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IAlarmManager {
    public static Class<?> Class = ClassDef.init(IAlarmManager.class, "android.app.IAlarmManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.IAlarmManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
