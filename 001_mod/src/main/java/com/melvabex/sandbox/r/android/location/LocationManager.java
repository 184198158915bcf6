package com.melvabex.sandbox.r.android.location;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class LocationManager {
    public static Class<?> Class = ClassDef.init(LocationManager.class, "android.location.LocationManager");
    public static FieldDef<IInterface> mService;
}
