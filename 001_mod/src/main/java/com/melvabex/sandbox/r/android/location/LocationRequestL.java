package com.melvabex.sandbox.r.android.location;

import android.os.WorkSource;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class LocationRequestL {
    public static Class<?> Class = ClassDef.init(LocationRequestL.class, "android.location.LocationRequest");
    public static FieldDef<Boolean> mHideFromAppOps;
    public static FieldDef<WorkSource> mWorkSource;
}
