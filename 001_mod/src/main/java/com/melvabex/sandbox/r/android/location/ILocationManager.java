package com.melvabex.sandbox.r.android.location;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ILocationManager {
    public static Class<?> Class = ClassDef.init(ILocationManager.class, "android.location.ILocationManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.location.ILocationManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
