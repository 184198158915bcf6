package com.melvabex.sandbox.r.android.hardware.display;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class DisplayManagerGlobal {
    public static Class<?> Class = ClassDef.init(DisplayManagerGlobal.class, "android.hardware.display.DisplayManagerGlobal");
    public static StaticMethodDef<android.hardware.display.DisplayManagerGlobal> getInstance;
    public static FieldDef<IInterface> mDm;
}
