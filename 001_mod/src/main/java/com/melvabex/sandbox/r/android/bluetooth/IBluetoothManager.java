package com.melvabex.sandbox.r.android.bluetooth;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IBluetoothManager {
    public static Class<?> Class = ClassDef.init(IBluetoothManager.class, "android.bluetooth.IBluetoothManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.bluetooth.IBluetoothManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
